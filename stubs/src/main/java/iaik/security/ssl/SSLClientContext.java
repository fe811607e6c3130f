// Stands in for the client SSL context of the outside SSL toolkit (iaik.security.ssl.SSLClientContext).
package iaik.security.ssl;

import java.security.SecureRandom;

public class SSLClientContext extends SSLContext {

  public SSLClientContext() {
    super();
  }

  public SSLClientContext(SecureRandom secureRandom) {
    super(secureRandom);
  }
}
