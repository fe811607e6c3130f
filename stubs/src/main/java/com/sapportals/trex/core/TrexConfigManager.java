// Stand-in for the search server client: the client's configuration (the master name server).
package com.sapportals.trex.core;

public class TrexConfigManager {

  public String getMasterNameServer() {
    return InMemoryTrexServer.LOCATION;
  }
}
