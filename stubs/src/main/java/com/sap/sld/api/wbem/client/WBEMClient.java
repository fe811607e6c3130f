// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.client;

import com.sap.lcr.api.cimclient.InMemoryCIMOM;

/** A client of the directory, working on the in-memory directory of this process. */
public class WBEMClient {

  private final InMemoryCIMOM cimom;

  public WBEMClient() {
    this(InMemoryCIMOM.getDefault());
  }

  public WBEMClient(InMemoryCIMOM cimom) {
    this.cimom = cimom;
  }

  public InMemoryCIMOM getCIMOM() {
    return cimom;
  }

  public void disconnect() {
    // nothing is held open
  }
}
