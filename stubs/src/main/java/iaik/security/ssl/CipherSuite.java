// Stands in for the cipher suite of the outside SSL toolkit (iaik.security.ssl.CipherSuite); names a JSSE suite.
package iaik.security.ssl;

public class CipherSuite {

  private final String name;

  public CipherSuite(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
