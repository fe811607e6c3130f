/*
 * Models a landscape application system that is Java based rather than ABAP based, keeping its
 * application servers in a map keyed by host name. Servers are added one at a time. The system's
 * representative server is whichever one the map's iterator yields first, or a fresh empty server
 * when none was added.
 */
package com.sap.aii.ib.bom.landscape;

import java.util.HashMap;

public final class StandaloneJavaSystem
  extends ApplicationSystem
{
  private static final long serialVersionUID = 420L;
  
  /**
   * Keyed by host name, so adding a second server with the same host name replaces the first.
   */
  private HashMap applicationServer = new HashMap();
  
  public StandaloneJavaSystem() {}
  
  public StandaloneJavaSystem(String aName)
  {
    super(aName);
  }
  
  public boolean isABAPBasedSystem()
  {
    return false;
  }
  
  public boolean isJavaBasedJ2SESystem()
  {
    return true;
  }
  
  public ApplicationServer getSystemApplicationServer()
  {
    // HashMap iteration order is not defined, so with several servers the one returned is
    // arbitrary; with none, a new ApplicationServer is returned but not stored.
    return this.applicationServer.isEmpty() ? new ApplicationServer() : (ApplicationServer)this.applicationServer.values().iterator().next();
  }
  
  public void addApplicationServer(ApplicationServer anApplicationServer)
  {
    this.applicationServer.put(anApplicationServer.getHostName(), anApplicationServer);
  }
  
  public String toString()
  {
    return "(" + this.name + ", " + "SAP system: " + isSAPSystem() + ", " + "ABAP based system: " + isABAPBasedSystem() + ", " + this.description + ", " + this.softwareComponents.toString() + ", " + this.applicationServer.toString() + ")";
  }
}
