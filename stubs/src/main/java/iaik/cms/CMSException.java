// Stands in for the CMS exception of the outside crypto toolkit (iaik.cms.CMSException).
package iaik.cms;

public class CMSException extends Exception {
  private static final long serialVersionUID = 1L;

  public CMSException(String message) {
    super(message);
  }
}
