// Stands in for the S/MIME body part of the outside crypto toolkit (iaik.security.smime.SMimeBodyPart);
// a plain javax.mail body part.
package iaik.security.smime;

import javax.mail.internet.MimeBodyPart;

public class SMimeBodyPart extends MimeBodyPart {
  public SMimeBodyPart() {
    super();
  }
}
