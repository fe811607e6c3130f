// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.LcrException;

/** Reads instances of SAP_XIIntegrationServer. */
public class SAP_XIIntegrationServerAccessor extends JavaCIMObjectAccessor {

  public SAP_XIIntegrationServerAccessor(CIMClientHandle client) {
    super(client);
  }

  public SAP_XIIntegrationServer getInstance(String creationClassName, String name) throws LcrException {
    return (SAP_XIIntegrationServer) getInstance("SAP_XIIntegrationServer", creationClassName, name);
  }
}
