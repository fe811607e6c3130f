// Stands in for the server chain verifier of the outside SSL toolkit (iaik.security.ssl.ChainVerifier).
package iaik.security.ssl;

public class ChainVerifier {

  private boolean checkServerName = true;

  public void setCheckServerName(boolean checkServerName) {
    this.checkServerName = checkServerName;
  }

  public boolean getCheckServerName() {
    return checkServerName;
  }
}
