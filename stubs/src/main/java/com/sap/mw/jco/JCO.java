// Stand-in for the RFC connector to a back-end system (minimal version written by h-server for the
// exchange-profile stand-in; the full one is h-util's): a client that only keeps its settings.
package com.sap.mw.jco;

import java.net.MalformedURLException;
import java.net.URL;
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

    public Properties getProperties() {
      return properties;
    }

    private String get(String key) {
      return properties.getProperty(key);
    }

    public String getClient() {
      return get("jco.client.client");
    }

    public String getUser() {
      return get("jco.client.user");
    }

    public String getLanguage() {
      return get("jco.client.lang");
    }

    public String getSystemNumber() {
      return get("jco.client.sysnr");
    }

    public String getSystemID() {
      return get("jco.client.r3name");
    }

    public String getGroup() {
      return get("jco.client.group");
    }

    public String getMSHost() {
      return get("jco.client.mshost");
    }

    public String getGWHost() {
      return get("jco.client.gwhost");
    }

    public String getGWServ() {
      return get("jco.client.gwserv");
    }

    public String getTPName() {
      return get("jco.client.tpname");
    }

    /** @return the address of an HTTP connection, or null for an RFC connection */
    public URL getURL() {
      String u = get("jco.client.url");
      try {
        return u == null ? null : new URL(u);
      } catch (MalformedURLException e) {
        return null;
      }
    }

    public void disconnect() {
      // nothing is held open
    }
  }
}
