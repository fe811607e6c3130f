package com.sap.engine.messaging.impl.util;

/**
 * Some utility methods for string operations
 *
 */
public class StringUtil{
  /**
   * Static methods only; not instantiable.
   */
  private StringUtil(){//static methods only !!
  } 
  /**
   *
   * replaceRegions(String str, String pattern, String replacement)
   *    - replaces all occurrences of pattern in str with the given replacement
   *
   * for example:
   *
   * replaceRegions("pathpath/path/path1", "path/path", "subst")
   *
   * returns:
   * "pathsubst/path1"
   * 
   * @param str the string to be transformed
   * @param pattern the string to be replaced
   * @param replacement used instead of the found patterns
   * @return transformed string
   */
  public static String replaceRegions(String str, String pattern,
      String replacement) {
    StringBuffer buf = new StringBuffer();
    // Any null argument is rejected with IllegalArgumentException instead of failing later with a
    // NullPointerException.
    if (str == null || pattern == null || replacement == null) {
      throw new IllegalArgumentException("Parameters should not be null");
    }
    // Matches are found left to right and never overlap: after each hit the search restarts just
    // past it, and inserted replacements are never rescanned. In the example above the hit is at
    // 4, leaving "/path1" to append.
    int i = str.indexOf(pattern);
    int len = pattern.length();
    while (i >= 0) {
      buf.append(str.substring(0, i)).append(replacement);
      str = str.substring(i+len);
      i = str.indexOf(pattern);
    }
    buf.append(str);

    return buf.toString();
  }
  
  /**  replaceChar(StringBuffer buff,
                   char old_char_arg,
                   String new_string_arg) 
    replace all occurrences of character <I>old_char_arg</I>
    in <B>buff</B> with the string <I>new_string_arg</I>
  */
  public static void replaceChar(StringBuffer buff, char c, String s) {
    int len = s.length();
    int pos = buff.toString().indexOf(c);
    while (pos > -1) {
      buff.replace(pos, pos+1, s);
      // Resume after the inserted text so that c inside s is not replaced again; replacing '&'
      // with "&amp;" would otherwise never end.
      pos = buff.toString().indexOf(c, pos+len);
    }
  }
  
  /**  replaceSubString(StringBuffer buff,
                        String old_string,
                        String new_string) 
    replace all occurrences of string <I>old_string</I>
    in <B>buff</B> with the string <I>new_string</I>
  */
  public static void replaceSubString(StringBuffer buff, String old_str, String new_str) {
    int old_len = old_str.length();
    int new_len = new_str.length();
    int pos = buff.toString().indexOf(old_str);
    while (pos > -1) {
      buff.replace(pos, pos+old_len, new_str);
      // Resume after the inserted text so that old_str occurring inside new_str is not replaced
      // again.
      pos = buff.toString().indexOf(old_str, pos+new_len);
    }
  }
  
  public static boolean isValidXMLChar(char c) {
    int n = (int) c;
    // 0 to 31 are non-printable control chars except for 9 (\t), A (\n) and D (\r)
    if ((32 <= n) && (n <= 55295)) {
      return true;
    }
    else if ((n == 9) || (n == 10) || (n == 13)) {
      return true;
    }
    else if ((57344 <= n) && (n <= 65533)) {
      return true;
    } 
    else if ((65536 <= n) && (n <= 1114111)) {
      return true;
    } 
    return false;
  }

  /**
   * escape characters wich are not allowed in xml
   * @param aString string to be escaped
   * @return escaped string
   */
  public static String escapeXMLChars(String aString) {
    // Null is returned as null. A string needing no change is returned as the same instance.
    if(aString == null) {
      return aString;
    }
    // buffer is only created when the first char has to be escaped
    StringBuffer lBuffer = null;
    int lSourceCopyStartPos = 0; // where to start copy from source string to buffer

    for (int i=0; i<aString.length(); i++) {
      char lCurrentChar = aString.charAt(i);
      String lReplacementForCurrentChar = null;
      switch (lCurrentChar) {
        case '"':
            lReplacementForCurrentChar = "&quot;";
          break;
        case '\'':
            lReplacementForCurrentChar = "&apos;";
          break;
        case '<':
            lReplacementForCurrentChar = "&lt;";
          break;
        case '>':
            lReplacementForCurrentChar = "&gt;";
          break;
        case '&':
            lReplacementForCurrentChar = "&amp;";
          break;
        default:
           if (!isValidXMLChar(lCurrentChar)) {
             // Invalid characters become "#" and are lost; unescapeXMLChars cannot restore them.
             lReplacementForCurrentChar = "#"; // replace invalid char by #
           }
      }

      if (lReplacementForCurrentChar != null) {
        if (lBuffer == null) {
          // Capacity is only a hint; StringBuffer grows when six-character "&quot;" or "&apos;"
          // replacements exceed it.
          lBuffer = new StringBuffer(2*aString.length()); // for xml text with many <> the size increases by factor 2
        }
        // string copy from last esc/begin to here
        String lBacklog = aString.substring(lSourceCopyStartPos, i);
        lBuffer.append(lBacklog);
        // add replacement
        lBuffer.append(lReplacementForCurrentChar);
        // advance
        lSourceCopyStartPos = i+1;
      }
    }
    // copy not processed tail
    if ((lBuffer != null) && (lSourceCopyStartPos < aString.length())) {
      // Text after the last replacement; for example, "a<bc" appends "bc" after "a&lt;".
      String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
      lBuffer.append(lBacklog);
    }
    // return modified string else original if no change
    return (lBuffer == null) ? aString : lBuffer.toString();
  }

  /**
   * unescape characters wich are not allowed in xml
   * @param aString string to be unescaped
   * @return unescaped string
   */
  public static String unescapeXMLChars(String aString) {
    if(aString == null) {
      return aString;
    }
    // buffer is only created when the first escaped char is found
    StringBuffer lBuffer = null;
    int lSourceCopyStartPos = 0; // where to start copy from source string to buffer

    int lLength = aString.length();
    int i = 0;
    while (i<lLength) {
      char lCurrentChar = aString.charAt(i);
      Character lReplacement = null;
      switch (lCurrentChar) {
        case '&':
          // Start of the '&', kept because i moves past the entity before the backlog is copied.
          int lCurrentPos = i;
          // check if there is a escaped char starting here 
          int j = (i+6)<lLength ? i+6 : lLength; // substring(..) can only handle strings within range
          // Only the five named entities are decoded. Any other '&', numeric references included,
          // stays in the backlog and is copied unchanged.
          String lEscapedCharCandidate = aString.substring(i, j);
          if (lEscapedCharCandidate.startsWith("&quot;")) {
            lReplacement = new Character('\"');
            i += 6;
          }
          else if (lEscapedCharCandidate.startsWith("&apos;")) {
            lReplacement = new Character('\'');
            i += 6;
          } 
          else if (lEscapedCharCandidate.startsWith("&lt;")) {
            lReplacement = new Character('<');
            i += 4;
          } 
          else if (lEscapedCharCandidate.startsWith("&gt;")) {
            lReplacement = new Character('>');
            i += 4;
          } 
          else if (lEscapedCharCandidate.startsWith("&amp;")) {
            // Scanning resumes after a consumed entity, so "&amp;lt;" yields "&lt;", not "<".
            lReplacement = new Character('&');
            i += 5;
          }
          else {
            // no escaped char found:
            i++;
          }
          if (lReplacement != null) {
            if (lBuffer == null) {
              lBuffer = new StringBuffer(aString.length()); // unescaped text is never longer than the source
            }
            // string copy from last esc/begin to here
            String lBacklog = aString.substring(lSourceCopyStartPos, lCurrentPos);
            lBuffer.append(lBacklog);
            // add replacement
            lBuffer.append(lReplacement);
            // advance
            lSourceCopyStartPos = i;
          }
          break;
        default: // all others need no unescaping
          i++;
      }
    }
    // copy not processed tail
    if ((lBuffer != null) && (lSourceCopyStartPos < aString.length())) {
      String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
      lBuffer.append(lBacklog);
    }
    // return modified string else original if no change
    return (lBuffer == null) ? aString : lBuffer.toString();
  }


  /*
    In HTML "<>& are keywords which have to be escaped :
    " &quot;
    & &amp;
    < &lt;
    > &gt;
   */
  public static String escapeHTMLChars(String s) {
    if (s == null) {
      return s;
    }
    // Unlike escapeXMLChars, this always builds a new string. Apostrophes and invalid XML
    // characters pass through unchanged.
    StringBuffer sb = new StringBuffer(2*s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\"': sb.append("&quot;");break;
        case '&': sb.append("&amp;");break;
        case '<': sb.append("&lt;");break;
        case '>': sb.append("&gt;");break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  /**
   * equalsPattern(String source, String pattern) - returns true if souce match to pattern,
   * patttern may contain two wildcard characters - '*', and '?'. Character '*' means many
   * characters, and character '?' means one character. In pattern you can escape these
   * charecters by using prepended character '#'.
   *
   * Other characters are compared to the apropriate source's characters, and match succeeds
   * only if every one compare is succesful.
   *
   * The '*' character matches up to any occurrence of the following literal part that lets
   * the rest of the pattern match.
   * For example source = "abcdefgh", pattern = "a*f?h" will match and pattern "acd***h" doesn't match.
   *
   * @param source - string which is checked if matches pattern
   * @param pattern - string pattern that may contain wildcards
   * @return boolean - true if souce match, false otherwise
   */
  public static boolean equalsPattern(String source, String pattern) {
    // A null or empty pattern matches everything, even a null source.
    if ((pattern == null) || (pattern.length() == 0)) {
      return true;
    }
    
    // With a non-empty pattern, a null source never matches.
    if (source == null) {
      return false;
    }

    final char asterisk = '*';
    final char question = '?';
    final char escape = '#';
    char patternChar;
    int sourceIndex = 0;
    int patternIndex = 0;

    patternLoop :
    while (patternIndex < pattern.length()) {
      patternChar = pattern.charAt(patternIndex);
      if (patternChar == asterisk) {
        do{
          ++patternIndex;
          // A trailing '*' matches whatever source remains.
          if (patternIndex >= pattern.length()){
            return true;
          }
          patternChar = pattern.charAt(patternIndex);
        }while((patternChar == asterisk)||(patternChar == question));

        // The literal after '*' ends at the next unescaped wildcard or at the pattern end; escaped
        // hits are passed over.
        int asteriskIndex = pattern.indexOf(asterisk, patternIndex);
        while ((asteriskIndex > 0) && (pattern.charAt(asteriskIndex-1) == escape)) {
          asteriskIndex = pattern.indexOf(asterisk, asteriskIndex + 1);
        }
        int questionIndex = pattern.indexOf(question, patternIndex);
        while ((questionIndex > 0) && (pattern.charAt(questionIndex-1) == escape)) {
          questionIndex = pattern.indexOf(question, questionIndex + 1);
        }
        int index = pattern.length();

        if ((asteriskIndex > 0) && (questionIndex > 0)) {
          index = (asteriskIndex > questionIndex) ? questionIndex : asteriskIndex;
        } else if (asteriskIndex > 0) {
          index = asteriskIndex;
        } else if (questionIndex > 0) {
          index = questionIndex;
        }
        String subPattern = pattern.substring(patternIndex, index);
        // remove the escape characters from the literal part
        StringBuffer buf = new StringBuffer(subPattern);
        // Deleting an escape shifts the next character into this slot, and the loop then steps
        // past it, so "##" keeps one '#' and "#*" keeps a literal '*'.
        for(int subPattern_i = 0; subPattern_i <buf.length() ; subPattern_i++){
          if (buf.charAt(subPattern_i) == escape) {
            buf.deleteCharAt(subPattern_i);
          }
        }
        subPattern = buf.toString();
        // Each occurrence is tried against the rest of the pattern; if none matches that way, the
        // leftmost occurrence is taken below.
        int subIndex = source.indexOf(subPattern, sourceIndex);
        for (int k = subIndex; k >= 0; k = source.indexOf(subPattern, k + 1)) {
          if (index >= pattern.length() ? k + subPattern.length() >= source.length()
              : equalsPattern(source.substring(k + subPattern.length()), pattern.substring(index))) {
            return true;
          }
        }
        if (subIndex >= 0) {
          // For "abcdefgh" with "a*f?h", the literal "f" is found at 5, so matching resumes at 'g'
          // against '?'.
          sourceIndex = subIndex + subPattern.length();
          patternIndex = index;

          if (patternIndex >= pattern.length()) {
            return sourceIndex >= source.length();
          }
          continue;
        } else {
          return false;
        }

      }

      // A non-'*' pattern element remains, but the source is exhausted.
      if (sourceIndex >= source.length()) {
        return false;
      }

      if (patternChar == escape) {
        ++patternIndex;
        // A lone trailing '#' escapes nothing and never matches.
        if (patternIndex >= pattern.length()) {
          return false;
        }
        patternChar = pattern.charAt(patternIndex);

        if (patternChar != source.charAt(sourceIndex)) {
          return false;
        } else {
          ++patternIndex;
          ++sourceIndex;
          continue patternLoop;
        }
      }
      if (patternChar == question) {
        ++patternIndex;
        ++sourceIndex;
        continue patternLoop;
      }

      if (patternChar != source.charAt(sourceIndex)) {
        return false;
      }

      ++patternIndex;
      ++sourceIndex;
    }
    // Unconsumed source characters mean no match.
    return sourceIndex >= source.length();
  }
}
