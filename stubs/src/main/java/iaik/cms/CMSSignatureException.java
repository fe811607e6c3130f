// Stands in for the CMS signature exception of the outside crypto toolkit (iaik.cms.CMSSignatureException).
package iaik.cms;

public class CMSSignatureException extends java.security.SignatureException {
  private static final long serialVersionUID = 1L;

  public CMSSignatureException(String message) {
    super(message);
  }
}
