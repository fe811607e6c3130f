// Stands in for a CMS recipient info of the outside crypto toolkit (iaik.cms.RecipientInfo): the recipient's name.
package iaik.cms;

public class RecipientInfo {

  private final String recipient;

  public RecipientInfo(String recipient) {
    this.recipient = recipient;
  }

  public String toString() {
    return recipient;
  }
}
