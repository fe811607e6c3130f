// Part of the stand-in for the S/MIME classes of the outside crypto toolkit (iaik.security.smime):
// MIME entity helpers shared by the signed and encrypted contents.
package iaik.security.smime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;

final class SMimeUtil {

  private SMimeUtil() {
  }

  /** The MIME entity (headers and body, CRLF lines) of the content a data handler holds. */
  static byte[] entity(DataHandler dataHandler) throws MessagingException, IOException {
    MimeBodyPart part = new MimeBodyPart();
    part.setDataHandler(dataHandler);
    String type = dataHandler.getContentType();
    part.setHeader("Content-Type", type);
    if (!new ContentType(type).match("multipart/*")) {
      part.setHeader("Content-Transfer-Encoding", "base64");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.writeTo(out);
    return out.toByteArray();
  }

  /** The MIME entity of an S/MIME content given by its type and body. */
  static byte[] entity(String contentType, byte[] body, boolean base64) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(("Content-Type: " + contentType + "\r\n").getBytes("ISO-8859-1"));
    if (base64) {
      out.write("Content-Transfer-Encoding: base64\r\n\r\n".getBytes("ISO-8859-1"));
      out.write(base64Lines(body));
    } else {
      out.write("\r\n".getBytes("ISO-8859-1"));
      out.write(body);
    }
    return out.toByteArray();
  }

  static byte[] base64Lines(byte[] data) throws IOException {
    return java.util.Base64.getMimeEncoder(76, new byte[] { '\r', '\n' }).encode(data);
  }

  static DataHandler dataHandler(byte[] entity) throws MessagingException {
    return new MimeBodyPart(new java.io.ByteArrayInputStream(entity)).getDataHandler();
  }

  static byte[] readAll(InputStream in) throws IOException {
    try (InputStream i = in) {
      return i.readAllBytes();
    }
  }

  static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  /** Index after the end of the line that holds the given position. */
  static int nextLine(byte[] data, int from) {
    for (int i = from; i < data.length; i++) {
      if (data[i] == '\n') {
        return i + 1;
      }
    }
    return data.length;
  }
}
