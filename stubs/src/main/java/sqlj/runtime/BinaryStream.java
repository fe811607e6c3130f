// Stand-in for the SQLJ runtime (outside code): an input stream with the number of bytes it holds.
package sqlj.runtime;

import java.io.FilterInputStream;
import java.io.InputStream;

public class BinaryStream extends FilterInputStream {

    private final int length;

    public BinaryStream(InputStream in, int length) {
        super(in);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
