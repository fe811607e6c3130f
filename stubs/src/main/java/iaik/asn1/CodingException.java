// Stands in for the ASN.1 coding error of the outside crypto toolkit (iaik.asn1.CodingException).
package iaik.asn1;

public class CodingException extends Exception {
  public CodingException(String message) {
    super(message);
  }

  public CodingException(String message, Throwable cause) {
    super(message, cause);
  }
}
