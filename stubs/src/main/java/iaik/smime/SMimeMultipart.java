// Stands in for the S/MIME multipart of the outside crypto toolkit (iaik.smime.SMimeMultipart): a plain javax.mail multipart.
package iaik.smime;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;

public class SMimeMultipart extends MimeMultipart {

  public SMimeMultipart() {
    super();
  }

  public SMimeMultipart(DataSource source) throws MessagingException {
    super(source);
  }
}
