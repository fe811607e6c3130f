package com.sap.aii.af.app.modules.conversion.xml2plain.configuration;

/**
 * Collection of helper routines
 *
 */
public class Util
{
  private static final String HEX_DIGITS =
    "0123456789abcdefABCDEF";
  private static final String DEC_DIGITS =
    "0123456789";
  private static final String OCT_DIGITS =
    "01234567";

  private Util()
  {
  }
  
  /**
   * Parses a String that contains escape sequences for non-printable
   * characters into a String without these escape sequences.
   * The syntax is a subset of the Java char and String literal syntax:
   * 
   * <table border="1">
   *   <tr align="center">
   *     <th><em><strong>Escape sequence</strong></em></th>
   *     <th><em><strong>Character represented by the sequence</strong></em></th>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \'}</td>
   *     <td>apostrophe 
   *     <tt>'</tt></td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \"}</td>
   *     <td>double quote 
   *      <tt>"</tt></td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \n}</td>
   *     <td>newline</td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \r}</td>
   *     <td>carriage return</td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \t}</td>
   *     <td>horizontal tab</td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \<i>num</i>}<br>{@code \0<i>oct</i>}</td>
   *     <td><i>num</i>th character of the unicode character set,
   *         <em>decimal</em> number,<br>
   *         <i>oct</i>th character of the unicode character set,
   *         <em>octal</em> number</td>
   *   </tr>
   *   <tr align="center">
   *     <td>{@code \x<i>hex</i>}</td>
   *     <td><i>hex</i>th character of the unicode character set,
   *         <em>hexadecimal</em> number</td>
   *   </tr>
   * </table>
   * 
   * All other escape sequences result in an {@code IllegalArgumentException}.
   * 
   * @param str The string constant
   * 
   * @return The string with escape sequences replaced by the corresponding
   *         character.
   *  
   * @throws IllegalArgumentException if str is not a valid string literal,
   *         i.e. it contains an escape sequence that is not listed above.
   */
  public static String parseEscapedString(String str)
    throws IllegalArgumentException
  {
    StringBuffer result = new StringBuffer();
    
    // Characters other than backslash are copied unchanged; an empty input returns an empty
    // string.
    for (int ii = 0; ii < str.length(); ii++)
    {
      char cb = str.charAt(ii);
      if (cb == '\\') // Escape sequence found
      {
        // A backslash as the last character has nothing to escape and is rejected.
        if (++ii >= str.length()) // Invalid trailing escape
        {
          throw new IllegalArgumentException(
            "Separator \"" + str + "\" contains invalid escape sequence");
        }
        cb = str.charAt(ii);
        switch (cb)
        {
          case '\'' : result.append('\''); break;
          case '"' : result.append('"'); break;
          case 'n' : result.append('\n'); break;
          case 'r' : result.append('\r'); break;
          case 't' : result.append('\t'); break;
          default :
            if (Character.isDigit(cb))
            {
              String numStr;
              // A leading 0 selects octal and is part of the digit run, so "\012" parses "012" as
              // 10.
              if (cb == '0') // \0nnn : Octal
              {
                numStr = getNumberString(str, ii, OCT_DIGITS);
                result.append((char) Integer.parseInt(numStr, 8));
              }
              else // \nnnn : Decimal 
              {
                numStr = getNumberString(str, ii, DEC_DIGITS);
                // The digit run is not length-limited; "\65" yields 'A', and values above 0xFFFF
                // are truncated by the char cast.
                result.append((char) Integer.parseInt(numStr, 10));
              }
              // Leave ii on the last digit; the loop advances past it
              ii += numStr.length() - 1;
            }
            else if (cb == 'x') // Hexadecimal
            {
              // Digits start after the 'x'; "\x41" yields 'A'. With no hex digits the empty string
              // makes parseInt throw NumberFormatException.
              String hexStr = getNumberString(str, ii + 1, HEX_DIGITS);
              result.append((char) Integer.parseInt(hexStr, 16));
              // Advances over the hex digits only; the loop increment then steps past the last
              // one, the 'x' having been covered by the offset.
              ii += hexStr.length();
            }
            else // Invalid / unknown
            {
              throw new IllegalArgumentException(
                "Separator \"" + str + "\" contains invalid escape sequence");
            }
        }
      }
      else // Normal character
      {
        result.append(cb);
      }
    }
    
    return result.toString();
  }
  
  /**
   * Returns the longest run of characters from {@code digits} in
   * {@code str}, starting at {@code offset}.
   */
  private static String getNumberString(String str, int offset, String digits)
  {
    StringBuffer result = new StringBuffer();
    for (int ii = offset; ii < str.length(); ii++)
    {
      char cb = str.charAt(ii);
      // Stops at the first character outside the allowed set, so "\0128" reads only "012".
      if (digits.indexOf(cb) > -1) // valid digit
      {
        result.append(cb);
      }
      else
      {
        break;
      }
    }
    return result.toString();
  }
}
