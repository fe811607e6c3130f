// Stands in for the X.509 extension error of the outside crypto toolkit (iaik.x509.X509ExtensionException).
package iaik.x509;

public class X509ExtensionException extends Exception {
  public X509ExtensionException(String message) {
    super(message);
  }
}
