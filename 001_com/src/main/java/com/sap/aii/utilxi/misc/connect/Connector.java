package com.sap.aii.utilxi.misc.connect;

/**
 *
 * The <code>Connector</code> class holds the data of the target
 * a component connects to.
 */
public class Connector {


  /** name of target application service */
  private String appID;


  /** system-id of the target persistence */
  private String systemID;


  /** host-name of the target persistence */
  private String host;


  /**
   * Protected constructor - initializes the member variables
   */
  protected Connector(String appID) {

    // The target application is fixed at construction; there is no setter.
    this.appID = appID;

    // Host and system id come from system properties and stay null when those are not set.
    host = ConnectUtil.getDBHost();
    systemID = ConnectUtil.getSystemID();

  }//end Connector constructor -------------------------------------------------

}
