// Stands in for the Base64 encoding stream of the outside crypto toolkit (iaik.utils.Base64OutputStream):
// the JDK's MIME Base64 encoder.
package iaik.utils;

import java.io.FilterOutputStream;
import java.io.OutputStream;
import java.util.Base64;

public class Base64OutputStream extends FilterOutputStream {

  public Base64OutputStream(OutputStream out) {
    super(Base64.getMimeEncoder().wrap(out));
  }

  public void write(byte[] b, int off, int len) throws java.io.IOException {
    out.write(b, off, len);
  }
}
