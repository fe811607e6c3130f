// Stands in for the S/MIME error of the outside crypto toolkit (iaik.security.smime.SMimeException).
package iaik.security.smime;

public class SMimeException extends Exception {
  public SMimeException(String message) {
    super(message);
  }

  public SMimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
