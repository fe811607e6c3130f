// Stands in for the S/MIME multipart of the outside crypto toolkit (iaik.security.smime.SMimeMultipart);
// a plain javax.mail multipart.
package iaik.security.smime;

import javax.mail.internet.MimeMultipart;

public class SMimeMultipart extends MimeMultipart {
  public SMimeMultipart() {
    super();
  }
}
