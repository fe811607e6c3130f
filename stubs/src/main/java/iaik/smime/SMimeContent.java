// Part of the stand-in for the outside crypto toolkit's S/MIME classes (iaik.smime): what its signed,
// encrypted and compressed contents share. The content is written as a MIME entity (its headers and
// body) and the CMS work (signing, enveloping, compressing and back) is handed to BouncyCastle.
package iaik.smime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import javax.activation.DataHandler;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;

public abstract class SMimeContent {

  protected DataHandler dataHandler;
  protected Header[] contentHeaders;
  /** The content taken out of a received CMS structure (decrypted or decompressed), or null. */
  protected byte[] content;

  /** The provider that does the cryptography. */
  static final Provider BC = new BouncyCastleProvider();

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
    if (content != null) {
      return new ByteArrayInputStream(content);
    }
    if (dataHandler == null) {
      throw new IOException("no content");
    }
    return dataHandler.getInputStream();
  }

  /** Writes the CMS structure (DER) that carries the content. */
  public abstract void writeTo(OutputStream os) throws IOException, MessagingException;

  /** The content as a MIME entity: the content headers (or its Content-Type alone) and the body. */
  byte[] entity() throws IOException, MessagingException {
    return entity(dataHandler, contentHeaders);
  }

  /**
   * A handler of its own for a new part when the given one reads another part's body: javax.mail
   * writes a part whose handler reads a part's body from the part being written.
   */
  static DataHandler ownHandler(DataHandler dataHandler) {
    return dataHandler.getDataSource() instanceof javax.mail.internet.MimePartDataSource ? new DataHandler(dataHandler.getDataSource()) : dataHandler;
  }

  static byte[] entity(DataHandler dataHandler, Header[] headers) throws IOException, MessagingException {
    MimeBodyPart part = new MimeBodyPart();
    part.setDataHandler(ownHandler(dataHandler));
    if (headers != null) {
      for (Header h : headers) {
        part.addHeader(h.getName(), h.getValue());
      }
    }
    if (part.getHeader("Content-Type") == null) {
      part.setHeader("Content-Type", dataHandler.getContentType());
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.writeTo(out);
    return out.toByteArray();
  }
}
