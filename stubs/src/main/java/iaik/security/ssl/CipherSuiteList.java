// Stands in for the cipher suite list of the outside SSL toolkit (iaik.security.ssl.CipherSuiteList):
// the suites of the JDK's TLS implementation.
package iaik.security.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Vector;

public class CipherSuiteList {

  /** No suites. */
  public static final int L_EMPTY = 0;
  /** The suites the JDK enables by default. */
  public static final int L_DEFAULT = 2;
  /** All suites the JDK implements. */
  public static final int L_IMPLEMENTED = 3;

  private final Vector<CipherSuite> suites = new Vector<>();

  public CipherSuiteList(int type) {
    if (type == L_EMPTY) {
      return;
    }
    try {
      javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getDefault();
      String[] names = type == L_DEFAULT ? context.getDefaultSSLParameters().getCipherSuites()
          : context.getSupportedSSLParameters().getCipherSuites();
      for (String name : names) {
        suites.add(new CipherSuite(name));
      }
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("No TLS implementation: " + e.getMessage(), e);
    }
  }

  public Enumeration elements() {
    return suites.elements();
  }

  public int size() {
    return suites.size();
  }

  public CipherSuite elementAt(int index) {
    return suites.elementAt(index);
  }

  String[] names() {
    String[] names = new String[suites.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = suites.get(i).getName();
    }
    return names;
  }

  public String toString() {
    return suites.toString();
  }
}
