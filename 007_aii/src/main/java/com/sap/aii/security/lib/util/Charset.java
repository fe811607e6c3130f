/*
 * Looks up Java charsets through java.nio.charset.Charset and checks the spelling of charset and
 * encoding names. The instance methods name and isSupported pass the name on to nio. The static
 * checks isRegistered, isValid, isValidMIMECharset and isValidXMLEncoding look only at the
 * characters of the name, so a name can pass them and still be unknown to the JVM. Each checking
 * method logs its input at debug level through LOCATION and CATEGORY; the class keeps no other
 * state, and getInstance returns a new object on each call.
 */
package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.SortedMap;

public class Charset {
  /**
   * Package-visible so other classes of this package can log under the same security category.
   */
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  private static final Location LOCATION = Location.getLocation(Charset.class);



  /**
   * Canonical names of the Unicode encodings, usable with the checks and lookups below.
   */
  public static final String CANONICAL_NAME_UTF7 = "UTF-7";

  public static final String CANONICAL_NAME_UTF8 = "UTF-8";
  
  public static final String CANONICAL_NAME_UTF16 = "UTF-16";

  public static final String CANONICAL_NAME_UTF16_LE = "UTF-16LE";
  
  public static final String CANONICAL_NAME_UTF16_BE = "UTF-16BE";

  public static final String CANONICAL_NAME_UTF32 = "UTF-32";

  public static final String CANONICAL_NAME_UTF32_LE = "UTF-32LE";

  public static final String CANONICAL_NAME_UTF32_BE = "UTF-32BE";

  public static final String CANONICAL_NAME_SCSU = "SCSU";

  public static final String CANONICAL_NAME_BOCU1 = "BOCU-1";


  private static final String SYSTEM_PROPERTY_FILE_ENCODING = "file.encoding";


  /**
   * Private so that instances are only made through getInstance.
   */
  private Charset() {
  }


  public static Charset getInstance() {
    return new Charset();
  }

  /**
   * Reads the file.encoding system property, which is null when the property is not set; it may
   * differ from the charset that defaultCharset returns.
   */
  public static String getDefaultEncoding() {
    return System.getProperty(SYSTEM_PROPERTY_FILE_ENCODING);
  }

  public static java.nio.charset.Charset defaultCharset() {
    return java.nio.charset.Charset.defaultCharset();
  }

  /**
   * Returns the nio map from canonical name to charset object unchanged; the raw SortedMap type
   * means callers must cast the entries.
   */
  public SortedMap availableCharsets() {
    return java.nio.charset.Charset.availableCharsets();
  }

  /**
   * Maps an alias to its canonical name, e.g. "utf8" gives "UTF-8"; null gives null, while an
   * illegal or unsupported non-null name makes the nio lookup throw instead of returning null.
   */
  public String name(String charset) {
    final String METHOD = "Charset: name( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return null;
    }

    java.nio.charset.Charset _Charset = forName(charset);
    return _Charset.name();
  }

  /**
   * Null is handled here and again in name, so name never asks nio to look up null.
   */
  private java.nio.charset.Charset forName(String charset) {
    final String METHOD = "Charset: forName( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return null;
    }

    return java.nio.charset.Charset.forName(charset);
  }

  /**
   * False for null; for other names the nio check applies, which throws rather than returning
   * false when the name is not a legal charset name.
   */
  public boolean isSupported(String charset) {
    final String METHOD = "Charset: isSupported( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return false;
    }

    return java.nio.charset.Charset.isSupported(charset);
  }

  /**
   * A purely textual test: names shorter than two characters and names starting with "X-" or "x-"
   * count as unregistered. Examples: "UTF-8" gives true, "x-mac" gives false, "A" gives false, and
   * "Xmac" gives true because the second character is not '-'.
   */
  public static boolean isRegistered(String charset) {
    final String METHOD = "Charset: isRegistered( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return false;
    }

    if(charset.length() < 2) {
      return false;
    }

    if( ( charset.charAt(0) == 'X') &&
        ( charset.charAt(1) == '-') ) {
      return false;
    }
    if( ( charset.charAt(0) == 'x') &&
        ( charset.charAt(1) == '-') ) {
      return false;
    }

    return true;
  }

  /**
   * The first character must be an ASCII letter or digit; each later character may also be '-',
   * '.', ':' or '_'. Example: "ISO-8859-1" passes, "-abc" fails on its first character, and "UTF
   * 8" fails at the space.
   */
  public static boolean isValid(String charset) {
    final String METHOD = "Charset: isValid( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return false;
    }

    if(charset.length() == 0) {
      return false;
    }


    // Ranges 65-90, 97-122 and 48-57 are A-Z, a-z and 0-9; the empty branch accepts them, and only
    // the else branch acts.
    if(  ( ( charset.charAt( 0 ) > 64  ) && ( charset.charAt( 0 ) < 91  ) ) ||
         ( ( charset.charAt( 0 ) > 96  ) && ( charset.charAt( 0 ) < 123 ) ) ||
         ( ( charset.charAt( 0 ) > 47  ) && ( charset.charAt( 0 ) < 58  ) ) ) {
    }
    else {
      if ( LOCATION.beDebug() ) {
        LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Illegal first char: {0}.", new Object[] { new Character(charset.charAt( 0 )).toString() } );
      }
      return false;
    }

    // Starts at 1 because the first character was already checked against the narrower rule above.
    int i = 1;
    while( i < charset.length() ) {
      if (  ( ( charset.charAt( i ) > 64  ) && ( charset.charAt( i ) < 91  ) ) ||
            ( ( charset.charAt( i ) > 96  ) && ( charset.charAt( i ) < 123 ) ) ||
            ( ( charset.charAt( i ) > 47  ) && ( charset.charAt( i ) < 58  ) ) ||
            ( ( charset.charAt( i ) == 45 ) ||
              ( charset.charAt( i ) == 46 ) ||
              ( charset.charAt( i ) == 58 ) ||
              ( charset.charAt( i ) == 95 ) ) ) {
      }
      else {
        if ( LOCATION.beDebug() ) {
          LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Illegal char: {0}.", new Object[] { new Character(charset.charAt( i )).toString() } );
        }
        return false;
      }
      i++;
    }

    return true;
  }

  /**
   * Unlike isValid, there is no special rule for the first character: every character, the first
   * included, may be an ASCII letter, a digit or one of ! # $ % & ' * + - ^ _ ` { | } ~ and
   * backslash. So "-x" and "a+b" pass here, while "a.b" and "a:b" fail.
   */
  public static boolean isValidMIMECharset(String charset) {
    final String METHOD = "Charset: isValidMIMECharset( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with charset: {0}.", new Object[] { charset } );
    }

    if(charset == null) {
      return false;
    }

    if(charset.length() == 0) {
      return false;
    }


    int i = 0;
    while( i < charset.length() ) {
      if (  ( ( charset.charAt( i ) > 64  ) && ( charset.charAt( i ) < 91  ) ) ||
            ( ( charset.charAt( i ) > 96  ) && ( charset.charAt( i ) < 123 ) ) ||
            ( ( charset.charAt( i ) > 47  ) && ( charset.charAt( i ) < 58  ) ) ||
            ( ( charset.charAt( i ) == 45 ) ||
              ( charset.charAt( i ) == 33 ) ||
              ( charset.charAt( i ) == 35 ) ||
              ( charset.charAt( i ) == 95 ) ||
              ( charset.charAt( i ) == 36 ) ||
              ( charset.charAt( i ) == 37 ) ||
              ( charset.charAt( i ) == 38 ) ||
              ( charset.charAt( i ) == 39 ) ||
              ( charset.charAt( i ) == 42 ) ||
              ( charset.charAt( i ) == 43 ) ||
              ( charset.charAt( i ) == 92 ) ||
              ( charset.charAt( i ) == 94 ) ||
              ( charset.charAt( i ) == 96 ) ||
              ( charset.charAt( i ) == 123) ||
              ( charset.charAt( i ) == 124) ||
              ( charset.charAt( i ) == 125) ||
              ( charset.charAt( i ) == 126) ) ) {
      }
      else {
        if ( LOCATION.beDebug() ) {
          LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Illegal char: {0}.", new Object[] { new Character(charset.charAt( i )).toString() } );
        }
        return false;
      }
      i++;
    }

    return true;
  }

  /**
   * Stricter than isValid: the first character must be an ASCII letter, and later ones may be
   * letters, digits, '-', '.' or '_'. Example: "8bit" passes isValid but fails here, and "UTF-8"
   * passes both.
   */
  public static boolean isValidXMLEncoding(String encoding) {
    final String METHOD = "Charset: isValidXMLEncoding( String )";
    if ( LOCATION.beDebug() ) {
      LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Entered with encoding: {0}.", new Object[] { encoding } );
    }

    if(encoding == null) {
      return false;
    }

    if(encoding.length() == 0) {
      return false;
    }


    if(  ( ( encoding.charAt( 0 ) > 64  ) && ( encoding.charAt( 0 ) < 91  ) ) ||
         ( ( encoding.charAt( 0 ) > 96  ) && ( encoding.charAt( 0 ) < 123 ) ) ) {
    }
    else {
      if ( LOCATION.beDebug() ) {
        LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Illegal first char: {0}.", new Object[] { new Character(encoding.charAt( 0 )).toString() } );
      }
      return false;
    }

    int i = 1;
    while( i < encoding.length() ) {
      if (  ( ( encoding.charAt( i ) > 64  ) && ( encoding.charAt( i ) < 91  ) ) ||
            ( ( encoding.charAt( i ) > 96  ) && ( encoding.charAt( i ) < 123 ) ) ||
            ( ( encoding.charAt( i ) > 47  ) && ( encoding.charAt( i ) < 58  ) ) ||
            ( ( encoding.charAt( i ) == 45 ) ||
              ( encoding.charAt( i ) == 46 ) ||
              ( encoding.charAt( i ) == 95 ) ) ) {
      }
      else {
        if ( LOCATION.beDebug() ) {
          LOCATION.debugT(CATEGORY, "Charset." + METHOD, "Illegal char: {0}.", new Object[] { new Character(encoding.charAt( i )).toString() } );
        }
        return false;
      }
      i++;
    }

    return true;
  }
}
