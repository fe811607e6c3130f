package com.sap.aii.security.lib.util;

import java.text.ParseException;

/**
 * Base64 coding (RFC 2045) for the security components: certificates, signed and encrypted
 * message parts. One shared instance; the coding itself is done by the base layer's
 * {@link com.sap.aii.utilxi.base64.api.Base64}.
 */
public final class Base64 {

  private static final Base64 INSTANCE = new Base64();

  private Base64() {
  }

  public static Base64 getBase64() {
    return INSTANCE;
  }

  /** Encodes the bytes as one line of Base64 text. */
  public String encode(byte[] data) {
    return com.sap.aii.utilxi.base64.api.Base64.encode(data);
  }

  /** Encodes the bytes as Base64 text broken into lines of the given length. */
  public String encode(byte[] data, int lineLength) {
    return com.sap.aii.utilxi.base64.api.Base64.encode(data, lineLength);
  }

  /**
   * Decodes Base64 text; line breaks and blanks are skipped.
   *
   * @throws ParseException if the text holds other characters or is cut off
   */
  public byte[] decode(String data) throws ParseException {
    // Null is reported as a ParseException at offset 0 rather than as a NullPointerException.
    if (data == null) {
      throw new ParseException("No Base64 text.", 0);
    }
    StringBuilder clean = new StringBuilder(data.length());
    for (int i = 0; i < data.length(); i++) {
      char c = data.charAt(i);
      // Whitespace is dropped because java.util.Base64's basic decoder rejects line breaks and
      // blanks.
      if (Character.isWhitespace(c)) {
        continue;
      }
      if (!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '+' || c == '/' || c == '=')) {
        // The offset is the position in the original text, with skipped whitespace counted.
        throw new ParseException("Not a Base64 character: '" + c + "'", i);
      }
      clean.append(c);
    }
    try {
      return java.util.Base64.getDecoder().decode(clean.toString());
    } catch (IllegalArgumentException e) {
      // Here the offset is the length of the cleaned text, not an input position. For example, "AB
      // CD E" cleans to "ABCDE" and reports offset 5.
      throw new ParseException("Malformed Base64 text: " + e.getMessage(), clean.length());
    }
  }
}
