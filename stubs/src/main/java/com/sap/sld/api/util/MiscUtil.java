// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Helpers. */
public class MiscUtil {

  /** @return a 32-digit hex id: the MD5 digest of the parts (UTF-8, each followed by a 0 byte) */
  public static String md5GUID(String[] parts) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      for (String p : parts) {
        md.update(String.valueOf(p).getBytes(StandardCharsets.UTF_8));
        md.update((byte) 0);
      }
      StringBuilder b = new StringBuilder();
      for (byte x : md.digest()) {
        b.append(String.format("%02X", x & 0xff));
      }
      return b.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
