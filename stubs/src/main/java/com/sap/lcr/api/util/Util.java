// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.util;

import java.util.Locale;

/** Helpers. */
public class Util {

  /** @return the host name trimmed and in lower case (null stays null) */
  public static String normalizeHostname(String host) {
    return host == null ? null : host.trim().toLowerCase(Locale.ENGLISH);
  }
}
