// Stand-in for the Web Start API (javax.jnlp): the contents of one muffin.
package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileContents {
    String getName() throws IOException;

    boolean canRead() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream(boolean overwrite) throws IOException;
}
