/*
 * Decides whether a file name belongs to a listener. A name matches if it equals the listener
 * name, ignoring case, or if the listener name's '*'-separated parts appear in it in order, each
 * starting one character after the end of the previous part.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * <code>FilenameFilterImpl</code> implements FilenameFilter for FILE adapter
 * 
 */
class FilenameFilterImpl implements FilenameFilter {
  
  private final static Location loc = Location
      .getLocation("com.sap.aii.af.sdk.xi.net.FilenameFilterImpl");
  
  private final static String MNCONSTRUCTOR = "FilenameFilterImpl(String listenerName)"; 
  private final static String MNACCEPT = "accept(File dir, String pattern)";
  
    private String listenerName;

    public FilenameFilterImpl(String listenerName) {
      this.listenerName = listenerName;
    }

    public boolean accept(File dir, String pattern) {
      boolean ret = false;
      if (listenerName.equalsIgnoreCase(pattern)) {
        ret = true;
      } else {
        // Each token must start exactly one character after the previous token's end, and this
        // branch is case-sensitive; e.g. "ab*cd" accepts "abXcd.xml" ("ab" at 0, "cd" at 3) but
        // not "abXYcd". A name without '*' thus accepts any file that starts with it, and an empty
        // name accepts everything.
        StringTokenizer st = new StringTokenizer(listenerName, "*");
        String token;
        int pos = -1;
        ret = true;
        while (st.hasMoreElements()) {
          token = st.nextToken();
          if (!pattern.startsWith(token, pos + 1)) {
            ret = false;
            break;
          }
          pos = pos + token.length() + 1;
        }
      }
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, MNACCEPT, "check listener {0} with pattern {1} ", new Object[]{listenerName, pattern});
      }
      return ret;
    }
  }
