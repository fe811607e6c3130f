package com.sap.aii.security.lib.util;

/**
 * Writes bytes as hexadecimal text, used for trace output and certificate fingerprints.
 */
public final class Hex {

  private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

  private Hex() {
  }

  /** Two upper-case hex digits per byte, without separator; null gives null. */
  public static String encode(byte[] data) {
    if (data == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      // (b >> 4) sign-extends a negative byte, and the 0x0f mask keeps only the high nibble. For
      // example, (byte)0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0f is 0xA, giving "A5".
      sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
    }
    return sb.toString();
  }

  /** Two upper-case hex digits per byte, separated by colons (e.g. 0A:FF:12), as fingerprints are shown. */
  public static String encodeColon(byte[] data) {
    if (data == null) {
      return null;
    }
    // Each byte needs two digits plus at most one colon, so the capacity is three chars per byte.
    StringBuilder sb = new StringBuilder(data.length * 3);
    for (int i = 0; i < data.length; i++) {
      if (i > 0) {
        sb.append(':');
      }
      sb.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]);
    }
    return sb.toString();
  }
  /** Reads two hex digits (either case) per byte, as written by {@link #encode}; null gives null. */
  public static byte[] decode(String hex) {
    if (hex == null) {
      return null;
    }
    // An odd length is rejected before any byte is decoded. An empty string gives an empty array.
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("odd number of hex digits: " + hex.length());
    }
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      int hi = Character.digit(hex.charAt(2 * i), 16);
      int lo = Character.digit(hex.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0) {
        throw new IllegalArgumentException("not a hex digit at " + (2 * i));
      }
      // The combined value is 0..255 and the byte cast wraps it. For example, "FF" gives 255,
      // stored as -1.
      data[i] = (byte) ((hi << 4) | lo);
    }
    return data;
  }
}
