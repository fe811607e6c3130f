// Stands in for the S/MIME body part of the outside crypto toolkit (iaik.smime.SMimeBodyPart): a plain javax.mail body part.
package iaik.smime;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

public class SMimeBodyPart extends MimeBodyPart {

  public SMimeBodyPart() {
    super();
  }

  public SMimeBodyPart(InternetHeaders headers, byte[] content) throws MessagingException {
    super(headers, content);
  }
}
