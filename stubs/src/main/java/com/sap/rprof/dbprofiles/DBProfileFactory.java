// Stand-in for the exchange-profile library: profiles kept on the back-end system reached through
// the RFC connector. The stand-in back end holds them in this process's memory.
package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.JCO;

import java.util.HashMap;
import java.util.Map;

public class DBProfileFactory implements IProfileFactory, IProfileAccess {

  private static final Map<String, String> STORE = new HashMap<String, String>();

  static {
    // the back end as installed: an empty exchange profile, filled from the template on first use
    STORE.put("AIICOMMON/exchange_profile.xml", "<profile/>");
  }

  private final JCO.Client client;

  public DBProfileFactory(JCO.Client client) {
    this.client = client;
  }

  public IProfileAccess newProfileAccess() {
    return this;
  }

  public IProfileLock newProfileLock() {
    return new FSProfileLock();
  }

  public String getProfile(String applName, String fileName) throws DBException {
    synchronized (STORE) {
      String content = STORE.get(applName + "/" + fileName);
      if (content == null) {
        throw new DBException("profile \"" + fileName + "\" of \"" + applName + "\" not found");
      }
      return content;
    }
  }

  public void setProfile(String applName, String fileName, String contents) throws DBException {
    synchronized (STORE) {
      STORE.put(applName + "/" + fileName, contents);
    }
  }
}
