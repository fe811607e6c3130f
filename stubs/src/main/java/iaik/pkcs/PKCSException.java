// Stands in for the PKCS error of the outside crypto toolkit (iaik.pkcs.PKCSException).
package iaik.pkcs;

public class PKCSException extends Exception {
  public PKCSException(String message) {
    super(message);
  }

  public PKCSException(String message, Throwable cause) {
    super(message, cause);
  }
}
