package com.sap.aii.utilxi.sld.interfaces;

import com.sap.lcr.api.cimclient.CIMClient;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.sld.api.wbem.client.WBEMClient;

/**
 * Factory for clients of the System Landscape Directory, bound in JNDI under this interface's
 * name by the server.
 */
public interface ISldClientFactory {

  /** @return a client for the SLD configured on the server */
  CIMClient createDefaultCIMClient() throws CIMClientException;

  /** @return a client for the SLD at the given host and port, logged on as the given user */
  CIMClient createCustomCIMClient(String host, String port, String user, String password, boolean useHttps)
      throws CIMClientException;

  /** @return a WBEM client for the SLD configured on the server */
  WBEMClient createDefaultWBEMClient() throws CIMClientException;
}
