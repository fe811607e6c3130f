/*
 * Matches a file name against a listener name, either exactly without regard to case, or as
 * '*'-separated parts that must appear in order with one character between them. "in*.xml" accepts
 * "in1.xml": "in" matches at 0, pos becomes 2, ".xml" matches at 3. It rejects "in12.xml".
 * Characters after the last part are not checked.
 */
package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

class FilenameFilterImpl implements FilenameFilter {
  private static final Location loc = Location.getLocation(FilenameFilterImpl.class.getName());
  private static final String MNCONSTRUCTOR = "FilenameFilterImpl(String listenerName)";
  private static final String MNACCEPT      = "accept(File dir, String pattern)";
  private String              listenerName;

  public FilenameFilterImpl(String listenerName) {
    this.listenerName = listenerName;
  }

  public boolean accept(File dir, String pattern) {
    boolean ret = false;
    if (!listenerName.equalsIgnoreCase(pattern)) {
      StringTokenizer st = new StringTokenizer(listenerName, "*");
      int pos = -1;
      ret = true;
      while (st.hasMoreElements()) {
        String token = st.nextToken();
        if (!pattern.startsWith(token, pos + 1)) {
          ret = false;
          break;
        }
        pos += token.length() + 1;
      }
    } else {
      ret = true;
    }
    if (((LogController)loc).beLogged(300))
      loc.logT(300, MNACCEPT, "check listener {0} with pattern {1} ", new Object[] { listenerName, pattern });
    return ret;
  }
}
