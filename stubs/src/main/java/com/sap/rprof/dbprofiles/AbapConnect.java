// Stand-in for the exchange-profile library: opens the RFC connection to the back-end system
// holding the profile, from the settings in the secure store or given ones.
package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.util.XiSecureStoreAccess;

import java.util.Properties;

public class AbapConnect {

  private final Properties jcoProperties = new Properties();

  public void setupDefaultJcoCommunication() throws DBException {
    Properties stored = XiSecureStoreAccess.loadConfigFromSecureStore().getProperties();
    setupJcoCommunication(stored.getProperty("client"), stored.getProperty("user"), stored.getProperty("password"),
        stored.getProperty("language", "EN"), stored.getProperty("hostname"), stored.getProperty("systemNumber"));
  }

  public void setupJcoCommunication(String client, String user, String password, String language, String host,
      String systemNumber) {
    jcoProperties.clear();
    put("jco.client.client", client);
    put("jco.client.user", user);
    put("jco.client.passwd", password);
    put("jco.client.lang", language);
    put("jco.client.ashost", host);
    put("jco.client.sysnr", systemNumber);
  }

  private void put(String key, String value) {
    if (value != null) {
      jcoProperties.setProperty(key, value);
    }
  }

  public JCO.Client createJcoClientInstance() throws DBException {
    try {
      return JCO.createClient(jcoProperties);
    } catch (RuntimeException e) {
      throw new DBException("could not create RFC client", e);
    }
  }
}
