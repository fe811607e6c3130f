// Stands in for the PKCS parsing error of the outside crypto toolkit (iaik.pkcs.PKCSParsingException).
package iaik.pkcs;

public class PKCSParsingException extends PKCSException {
  public PKCSParsingException(String message) {
    super(message);
  }

  public PKCSParsingException(String message, Throwable cause) {
    super(message, cause);
  }
}
