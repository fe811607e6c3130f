// Stand-in for the RFC connector to a back-end system (minimal version written by h-server for the
// exchange-profile stand-in; the full one is h-util's): a client that only keeps its settings.
package com.sap.mw.jco;

import java.util.Properties;

public class JCO {

  public static Client createClient(Properties properties) {
    return new Client(properties);
  }

  /** A connection to the back-end system; the stand-in back end needs no network. */
  public static class Client {

    private final Properties properties = new Properties();

    protected Client(Properties properties) {
      if (properties != null) {
        this.properties.putAll(properties);
      }
    }

    public String getASHost() {
      return properties.getProperty("jco.client.ashost");
    }

    public void disconnect() {
      // nothing is held open
    }
  }
}
