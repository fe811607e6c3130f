// Stand-in for the exchange-profile library: the connection settings of the back-end system that
// holds the profile, as kept in the secure store.
package com.sap.rprof.dbprofiles;

import java.util.Properties;

public class XiProfileDestinationStore {

  private final Properties properties = new Properties();

  private String systemID;
  private String msgServerHost;
  private String logonGroup;

  public String getSystemID() {
    return systemID;
  }

  public String getMsgServerHost() {
    return msgServerHost;
  }

  public String getLogonGRoup() {
    return logonGroup;
  }

  /** Keys: client, hostname, user, password, language, systemNumber. */
  public Properties getProperties() {
    return properties;
  }

  public void setProfileDestination(String client, String host, String user, String password, String language,
      String systemNumber) {
    put("client", client);
    put("hostname", host);
    put("user", user);
    put("password", password);
    put("language", language);
    put("systemNumber", systemNumber);
  }

  private void put(String key, String value) {
    if (value == null) {
      properties.remove(key);
    } else {
      properties.setProperty(key, value);
    }
  }

}
