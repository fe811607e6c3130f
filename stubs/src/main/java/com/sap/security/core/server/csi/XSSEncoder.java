// Stand-in for the application server's output encoder against cross-site scripting: called
// members only.
package com.sap.security.core.server.csi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XSSEncoder {

  /** @return the text percent-encoded (UTF-8) for use inside a URL */
  public static String encodeURL(String s) throws UnsupportedEncodingException {
    return s == null ? null : URLEncoder.encode(s, "UTF-8");
  }
}
