package com.sap.aii.ib.bom.landscape;

import java.util.HashMap;

/**
 * A system other than from SAP. 
 */
public final class OtherSystem extends ApplicationSystem {
  
  private static final long serialVersionUID = 420L;
  
  /** The application server. */
  private HashMap applicationServer = new HashMap();

  /**
   * Instantiates a new other system.
   */
  public OtherSystem() {
    super();
  }
  
  /**
   * Instantiates a new other system.
   * 
   * @param aName the a name
   */
  public OtherSystem(final String aName) {
    super(aName);
  }
  
  /**
   * Returns the system application server.
   * 
   * @return the system application server
   */
  public ApplicationServer getSystemApplicationServer() {
    // With several servers the one returned depends on HashMap iteration order, which is not the
    // insertion order.
    return applicationServer.isEmpty() ? new ApplicationServer()
        : (ApplicationServer) applicationServer.values().iterator().next();
  }
  
  public boolean isSAPSystem() {
    return false;
  }

  public boolean isABAPBasedSystem() {
    return false;
  }

  /**
   * Adds the application server.
   * 
   * @param anApplicationServer the an application server
   */
  public void addApplicationServer(final ApplicationServer anApplicationServer) {
    // Servers are keyed by host name, so adding a second server with the same host name replaces
    // the first.
    applicationServer.put(anApplicationServer.getHostName(), anApplicationServer);
  }
  
  /**
   * Returns a string representation of this system.
   * @return A string representation of this system.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("(").append(name).append(", ");
    buffer.append("SAP system: ").append(this.isSAPSystem()).append(", ");
    buffer.append("ABAP based system: ").append(this.isABAPBasedSystem()).append(", ");
    buffer.append(description).append(", ");
    buffer.append(this.softwareComponents.toString()).append(", ");
    buffer.append(applicationServer.toString()).append(")");
    return buffer.toString();
  }
}
