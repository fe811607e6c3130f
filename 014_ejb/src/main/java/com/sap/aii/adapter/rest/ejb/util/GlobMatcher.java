/*
 * Matches a whole string against a glob by building a regex: * becomes .*, ? becomes ., and every
 * other character is quoted literally. A backslash before *, . or \ makes that next character
 * literal.
 */
package com.sap.aii.adapter.rest.ejb.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobMatcher {

  //function that does the like operation
  @SuppressWarnings("fallthrough")
  public static boolean matchGlob(String string, String glob) {

    StringBuffer regex = new StringBuffer();
    // A null or empty glob matches nothing, not even an empty string.
    if (glob == null || glob.isEmpty()) {
      return false;
    }
    int globLength = glob.length();
    for (int i = 0; i < globLength; i++) {
      char c = glob.charAt(i);
      switch (c) {
        // Falls through to default, so "a\*" adds a quoted "*" and matches only "a*"; a backslash
        // before any other character is itself quoted.
        case '\\':
          if (i < glob.length() - 1) {
            if (Arrays.asList('*', '.', '\\').contains(glob.charAt(i + 1))) {

              i++;
              c = glob.charAt(i);

            }
          }
        default:
          regex.append(Pattern.quote(String.valueOf(c)));
          break;
        case '*':
          regex.append(".*");
          break;
        case '?':
          regex.append(".");
          break;
      }
    }

    // DOTALL lets * and ? also match line breaks.
    Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
    Matcher m = p.matcher(string);

    return m.matches();
  }

}
