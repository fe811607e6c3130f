// Part of the stand-in for the outside crypto toolkit's S/MIME classes (iaik.smime): what its signed,
// encrypted and compressed contents share. This stand-in holds the content and the headers it is
// given; the S/MIME cryptography itself is done by the adapter's BouncyCastle path
// (application property default.security.provider=BC), so the cryptographic calls refuse.
package iaik.smime;

import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;

public abstract class SMimeContent {

  protected DataHandler dataHandler;
  protected Header[] contentHeaders;

  public void setDataHandler(DataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  public void setContentContentHeaders(Header[] headers) {
    this.contentHeaders = headers;
  }

  public abstract String getContentType();

  public void setHeaders(Part part) throws MessagingException {
    part.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
  }

  public InputStream getContentInputStream() throws java.io.IOException {
    if (dataHandler == null) {
      throw refused();
    }
    return dataHandler.getInputStream();
  }

  static UnsupportedOperationException refused() {
    return new UnsupportedOperationException(
        "The IAIK S/MIME toolkit is not available here; use the BouncyCastle provider (default.security.provider=BC)");
  }
}
