// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Facts about the local application server. */
public class SystemExplorer {

  /**
   * @return the name of the local engine cluster: the system property "com.sap.lcr.clusterName",
   *         else the local host name
   */
  public static String getJ2EEClusterEngineName() {
    String name = System.getProperty("com.sap.lcr.clusterName");
    if (name != null) {
      return name;
    }
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      return "localhost";
    }
  }
}
