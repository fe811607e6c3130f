// Stands in for the helper class of the outside crypto toolkit (iaik.utils.Util): byte arrays as
// hex text, used e.g. as keys of key-identifier tables.
package iaik.utils;

public final class Util {

  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private Util() {
  }

  /** The bytes as upper-case hex pairs separated by ':' (e.g. "0A:FF"); "null" for null. */
  public static String toString(byte[] bytes) {
    if (bytes == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder(bytes.length * 3);
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0) {
        sb.append(':');
      }
      sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
    }
    return sb.toString();
  }
}
