// Stand-in for the exchange-profile library: profiles kept on the back-end system reached through
// the RFC connector. The stand-in back end holds them in this process's memory.
package com.sap.rprof.dbprofiles;

import com.sap.mw.jco.JCO;

import java.util.HashMap;
import java.util.Map;

public class DBProfileFactory implements IProfileFactory, IProfileAccess {

  private static final Map<String, String> STORE = new HashMap<String, String>();

  static {
    // the back end as installed with this engine: an exchange profile that names the engine's HTTP
    // port (host.port) for the servers on this host, filled from the template on first use
    StringBuilder installed = new StringBuilder("<profile><section name=\"default\">");
    for (String port : new String[] {"connect.integrationserver", "connect.integrationserver.r3", "connect.rwb",
        "connect.landscape", "connect.directory", "connect.repository", "rwb.server.centralmonitoring"}) {
      installed.append("<parameter name=\"com.sap.aii.").append(port).append(".httpport\" value=\"")
          .append(System.getProperty("host.port", "50000")).append("\"/>");
    }
    STORE.put("AIICOMMON/exchange_profile.xml", installed.append("</section></profile>").toString());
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
