// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Version;

/** Helpers on the client. */
public class WBEMClientUtil {

  /** The in-memory directory runs its batches as transactions, so it reports a version that does. */
  public static Version getSLDServerVersion(WBEMClient client) {
    // The client is ignored here, unlike the real helper, which asks the server.
    return new Version(7, 10, 128);
  }
}
