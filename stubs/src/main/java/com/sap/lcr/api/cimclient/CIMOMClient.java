// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

/** A connection to the directory's object manager; the stand-in talks to the in-memory directory. */
public abstract class CIMOMClient {

  private final String url;

  protected CIMOMClient(String url) {
    this.url = url;
  }

  public String getURL() {
    return url;
  }

  public InMemoryCIMOM getCIMOM() {
    return InMemoryCIMOM.getDefault();
  }
}
