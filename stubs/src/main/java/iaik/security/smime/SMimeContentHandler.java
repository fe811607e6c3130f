// Part of the stand-in for the S/MIME classes of the outside crypto toolkit (iaik.security.smime):
// the JavaBeans Activation content handler (registered in META-INF/mailcap) that reads
// multipart/signed and application/pkcs7-mime bodies into SignedContent, EncryptedContent or
// (compressed data) the toolkit's iaik.smime.CompressedContent, and writes them back.
package iaik.security.smime;

import iaik.asn1.ObjectID;
import iaik.pkcs.pkcs7.ContentInfo;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;

public class SMimeContentHandler implements DataContentHandler {

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { new ActivationDataFlavor(SignedContent.class, "multipart/signed", "S/MIME signed content"),
        new ActivationDataFlavor(EncryptedContent.class, "application/pkcs7-mime", "S/MIME content") };
  }

  public Object getTransferData(DataFlavor flavor, DataSource source) throws IOException {
    return getContent(source);
  }

  public Object getContent(DataSource source) throws IOException {
    try {
      ContentType type = new ContentType(source.getContentType());
      if (type.match("multipart/signed")) {
        return new SignedContent(source);
      }
      byte[] der = SMimeUtil.readAll(source.getInputStream());
      ContentInfo info = new ContentInfo(iaik.asn1.DerCoder.decode(der));
      if (ObjectID.pkcs7_signedData.equals(info.getContentType())) {
        return new SignedContent(der, source.getContentType());
      }
      if (ObjectID.cms_compressedData.equals(info.getContentType())) {
        return new iaik.smime.CompressedContent(der);
      }
      return new EncryptedContent(der, source.getContentType());
    } catch (MessagingException | iaik.asn1.CodingException | iaik.pkcs.PKCSParsingException e) {
      throw new IOException("Cannot read the S/MIME content: " + e.getMessage(), e);
    }
  }

  public void writeTo(Object object, String mimeType, OutputStream out) throws IOException {
    if (object instanceof SignedContent) {
      ((SignedContent) object).writeTo(out);
    } else if (object instanceof EncryptedContent) {
      ((EncryptedContent) object).writeTo(out);
    } else if (object instanceof byte[]) {
      out.write((byte[]) object);
    } else if (object instanceof javax.mail.Multipart) {
      // a multipart/signed built by another S/MIME library: written as the multipart it is
      try {
        ((javax.mail.Multipart) object).writeTo(out);
      } catch (MessagingException e) {
        throw new IOException("Cannot write the multipart: " + e.getMessage(), e);
      }
    } else {
      throw new IOException("Cannot write " + (object == null ? "null" : object.getClass().getName()) + " as " + mimeType);
    }
  }
}
