// Stands in for the helper class of the outside crypto toolkit (iaik.utils.Util).
package iaik.utils;

public final class Util {

  private Util() {
  }

  /** The bytes as colon separated hex pairs, e.g. 0A:FF; null gives "null". */
  public static String toString(byte[] bytes) {
    if (bytes == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder(bytes.length * 3);
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0) {
        sb.append(':');
      }
      sb.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16)).append(Character.forDigit(bytes[i] & 0x0f, 16));
    }
    return sb.toString();
  }
}
