/*
 * Opens CIM client connections to an SLD server from host, port, user and password given once to
 * the factory method. The read and write access getters share one cached client, created on first
 * use. The public getCIMClient builds a fresh one on each call. Connection failures surface as
 * CIMAccessException carrying the host and port.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.lcr.api.cimclient.CIMClient;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.HttpRequestSender;
import com.sap.lcr.api.sapaccess.XIReadAccess;
import com.sap.lcr.api.sapaccess.XIWriteAccess;

public class CIMAccess
{
  private static final Logger log = Logger.getLogger(CIMAccess.class.getName());

  /**
   * Created on first use by either access getter and then reused by both.
   */
  private CIMClientHandle client = null;
  /**
   * Empty-string defaults stand in for null arguments, which the constructor does not store.
   */
  private String host = new String();
  private String port = new String();
  private String user = new String();
  private String password = new String();

  private CIMAccess(String aCIMHost, String aCIMPort, String aUser, String aPassword)
  {
    this.host = ((aCIMHost == null) ? this.host : aCIMHost);
    this.port = ((aCIMPort == null) ? this.port : aCIMPort);
    this.user = ((aUser == null) ? this.user : aUser);
    this.password = ((aPassword == null) ? this.password : aPassword);
  }

  /**
   * The log shows the password's length, never its value.
   */
  public static CIMAccess getInstance(String aCIMHost, String aCIMPort, String aUser, String aPassword)
  {
    String method = "getInstance(String, String, String, String)";

    int passwordLength = (aPassword == null) ? 0 : aPassword.length();
    try
    {
      log.path(new StringBuilder().append(method).append(": entering with (").append(aCIMHost).append(", ").append(aCIMPort).append(", ").append("user = ").append(aUser).append(", ").append("password length = ").append(passwordLength).append(")").toString());

      return 
        new CIMAccess(aCIMHost, aCIMPort, aUser, aPassword);
    } finally {
      log.path(method + ": exiting");
    }
  }

  public XIReadAccess getXIReadAccessClient() throws CIMAccessException
  {
    String method = "getXIReadAccessClient()";
    if (this.client == null)
    {
      log.debug(method + ": getting new CIM client");
      this.client = getCIMClient(this.host, this.port, this.user, this.password);
    }
    else {
      log.debug(method + ": getting pooled CIM client");
    }
    log.debug(method + ": returning XI read access client for CIM client");
    return new XIReadAccess(this.client);
  }

  public XIWriteAccess getXIWriteAccessClient() throws CIMAccessException
  {
    String method = "getXIWriteAccessClient()";
    if (this.client == null)
    {
      log.debug(method + ": getting new CIM client");
      this.client = getCIMClient(this.host, this.port, this.user, this.password);
    }
    else {
      log.debug(method + ": getting pooled CIM client");
    }
    log.debug(method + ": returning XI write access client for CIM client");
    return new XIWriteAccess(this.client);
  }

  /**
   * Builds a new client on every call and does not touch the cached one.
   */
  public CIMClientHandle getCIMClient()
    throws CIMAccessException
  {
    return getCIMClient(this.host, this.port, this.user, this.password);
  }

  /**
   * The port is parsed as an integer. A null port has already become "", which fails to parse;
   * that NumberFormatException, like any other failure here, is rethrown as a CIMAccessException
   * holding the host and port.
   */
  private CIMClientHandle getCIMClient(String aCIMHost, String aCIMPort, String aUser, String aPassword)
    throws CIMAccessException
  {
    String method = "getCIMClient(String, String, String, String)";

    CIMClient client = null;
    String serverString = new StringBuilder().append("host = ").append(aCIMHost).append(", ").append("port = ").append(aCIMPort).append(", ").append("user = ").append(aUser).toString();
    int passwordLength = (aPassword == null) ? 0 : aPassword.length();
    try
    {
      log.path(new StringBuilder().append(method).append(": entering with (").append(aCIMHost).append(", ").append(aCIMPort).append(", ").append("user = ").append(aUser).append(", ").append("password length = ").append(passwordLength).append(")").toString());

      log.debug(method + ": getting CIM client");
      client = new CIMClient(new HttpRequestSender(aCIMHost, new Integer(aCIMPort).intValue(), aUser, aPassword));

      log.debug(method + ": CIM client got");
    }
    catch (Exception e) {
      CIMAccessException CIMAccessEx = new CIMAccessException(CIMAccessException.createMsg_CIMSERVER_ACCESS_EXCEPTION(serverString), e);

      CIMAccessEx.setCIMServerHost(aCIMHost);
      CIMAccessEx.setCIMServerPort(aCIMPort);

      throw CIMAccessEx;
    } finally {
      log.path(method + ": exiting");
    }
    return client;
  }
}
