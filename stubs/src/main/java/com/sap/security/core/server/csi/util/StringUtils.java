// Stand-in for the application server security helpers: called members only.
package com.sap.security.core.server.csi.util;

/** Output encoding helpers. */
public class StringUtils {

  /** @return the text with &lt; &gt; &amp; " ' written as HTML character references (null stays null) */
  public static String escapeToHTML(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&#39;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
