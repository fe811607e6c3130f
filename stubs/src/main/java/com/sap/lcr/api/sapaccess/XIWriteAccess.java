// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapaccess;

import com.sap.lcr.api.cimclient.CIMClientHandle;

/** Access to the integration entries of the directory. */
public class XIWriteAccess {

  protected final CIMClientHandle client;

  public XIWriteAccess(CIMClientHandle client) {
    this.client = client;
  }
}
