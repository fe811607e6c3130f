// Stands in for the toolkit's content handler for multipart/signed and application/pkcs7-signature
// (iaik.smime.signed_content, named by the adapter's IAIK command map): reads a multipart/signed as
// SignedContent and writes the S/MIME contents.
package iaik.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.UnsupportedDataTypeException;
import javax.mail.MessagingException;
import javax.mail.Multipart;

public class signed_content implements DataContentHandler {

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[0];
  }

  public Object getTransferData(DataFlavor flavor, DataSource source) throws IOException {
    return getContent(source);
  }

  public Object getContent(DataSource source) throws IOException {
    if (source.getContentType() == null || !source.getContentType().toLowerCase().startsWith("multipart/signed")) {
      return source.getInputStream();
    }
    try {
      return new SignedContent(source);
    } catch (MessagingException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  public void writeTo(Object object, String mimeType, OutputStream os) throws IOException {
    try {
      if (object instanceof SMimeContent) {
        ((SMimeContent) object).writeTo(os);
      } else if (object instanceof Multipart) {
        ((Multipart) object).writeTo(os);
      } else if (object instanceof byte[]) {
        os.write((byte[]) object);
      } else if (object instanceof InputStream) {
        ((InputStream) object).transferTo(os);
      } else {
        throw new UnsupportedDataTypeException("Cannot write " + object.getClass().getName() + " as " + mimeType);
      }
    } catch (MessagingException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
