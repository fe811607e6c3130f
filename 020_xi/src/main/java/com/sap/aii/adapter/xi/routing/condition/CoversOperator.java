package com.sap.aii.adapter.xi.routing.condition;

/**
 * Matches left-side values against a pattern where '*' is any run, '+' is any one char and '#'
 * makes the next char literal. Plain chars compare case-insensitively, escaped chars compare
 * exactly.
 */
public class CoversOperator implements ConditionOperator {
  private final static char WILDCARD_ANY_STRING = '*';
  private final static char WILDCARD_ANY_CHAR = '+';
  private final static char ESC_SYMBOL = '#';
  private final static char BLANK = ' ';

  public CoversOperator() {
  }

  /**
   * True as soon as one left value covers the first right value; an empty left side gives false.
   * Only rightSide[0] is read, so rightSide must hold at least one entry.
   */
  public boolean execute(String[] leftSide, String[] rightSide) {
    for (int i = 0; i < leftSide.length; i++) {
      if (covers(leftSide[i], rightSide[0])) {
        return true;
      }
    }
    return false;
  }

  /*
   * leftside covers rightside
   */
  private static boolean covers(String str, String pattern) {
    if (str == null || pattern == null) {
      return false;
    }

    int str_length = str.length();
    int pattern_length = pattern.length();

    int str_pos = 0; // current position in s
    int pattern_pos = 0; // current position in p

    // dummies to initialize
    int pattern_adress = 0; // jump adress (next token in p)
    int str_adress = 0; // next char being checked (in s)

    // scan up to the first '*'
    while (str_pos < str_length && pattern_pos < pattern_length) {
      if (pattern.charAt(pattern_pos) == WILDCARD_ANY_STRING) {
        break;
      }

      if (pattern.charAt(pattern_pos) == ESC_SYMBOL) {
        pattern_pos++;
        // a trailing escape symbol never matches
        if (pattern_pos == pattern_length) {
          return false;
        }
        
        if (str.charAt(str_pos) != pattern.charAt(pattern_pos)) {
          return false;
        }
      } else {
        if (Character.toLowerCase(str.charAt(str_pos)) != Character.toLowerCase(pattern.charAt(pattern_pos)) &&
            pattern.charAt(pattern_pos) != WILDCARD_ANY_CHAR) {
          return false;
        }
      }
      pattern_pos++;
      str_pos++;
    }

    // end of string -> rest of pattern may only contain blanks and stars
    if (str_pos >= str_length) {
      while (pattern_pos < pattern_length &&
          (pattern.charAt(pattern_pos) == BLANK || pattern.charAt(pattern_pos) == WILDCARD_ANY_STRING)) {
        pattern_pos++;
      }

      return (pattern_pos >= pattern_length);

    } else { // string not at its end
      // The pattern ended with no star, so only trailing blanks in the string are tolerated: "ab
      // " covers "ab".
      if (pattern_pos >= pattern_length) {
        // end of pattern -> rest of string may only contain blanks
        while (str_pos < str_length) {
          if (str.charAt(str_pos) != BLANK) {
            return false;
          }
          str_pos++;
        }

        return true;
      }
    }

    // After the first star: on a mismatch the pattern rewinds to just past the last star and the
    // string restarts one char later than before, so the star absorbs one more character each
    // retry.
    while (str_pos < str_length) { // string not empty

      /*    scanning up to the next star    */

      {
        // string and pattern not empty --> match char by char
        if (pattern_pos < pattern_length && pattern.charAt(pattern_pos) == WILDCARD_ANY_STRING) {
          // A star at the pattern end covers the whole remaining string.
          if (++pattern_pos == pattern_length) {
            return (true);
          }

          // Remember where to resume in the pattern and the string on a later mismatch.
          pattern_adress = pattern_pos;
          str_adress = str_pos + 1;
        } else {
          if (pattern_pos < pattern_length) { // pattern not empty
            if (pattern.charAt(pattern_pos) == ESC_SYMBOL) {
              pattern_pos++;
              // if pattern_pos == pattern_length we fall to the next
              // right else part which resets and increases the "star-index"
              if (pattern_pos < pattern_length && str.charAt(str_pos) == pattern.charAt(pattern_pos)) {
                pattern_pos++;
                str_pos++;
              } else {
                pattern_pos = pattern_adress;
                str_pos = str_adress++;
              }
            } else {
              if (Character.toLowerCase(str.charAt(str_pos)) != Character.toLowerCase(pattern.charAt(pattern_pos)) &&
                  pattern.charAt(pattern_pos) != WILDCARD_ANY_CHAR) {
                pattern_pos = pattern_adress;
                str_pos = str_adress++;
              } else {
                pattern_pos++;
                str_pos++;
              }
            }
          } else { // pattern empty
            // The pattern is used up while string chars remain, so retry from the last star with
            // one more char absorbed.
            pattern_pos = pattern_adress;
            str_pos = str_adress++;
          }
        }
      }
    }

    // skip remaining "star" in pattern

    while (pattern_pos < pattern_length && pattern.charAt(pattern_pos) == WILDCARD_ANY_STRING) {
      pattern_pos++;
    }

    return (pattern_pos >= pattern_length);

  }

}
