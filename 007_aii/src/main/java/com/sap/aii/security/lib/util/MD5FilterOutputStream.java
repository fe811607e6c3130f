package com.sap.aii.security.lib.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes data to a output stream and
 * performs the corresponding message digest while writing data.
 */
public class MD5FilterOutputStream
        extends FilterOutputStream {

    private MD5 md5 = null;
    private boolean on = true;

    /**
     * Constructs a new MD5FilterOutputStream.
     * @param   outputStream output stream for digesting this stream's data
     * @param   md5 algorithm which is used for digesting the output stream;
     *          preconditions: not null
     */
    public MD5FilterOutputStream(OutputStream outputStream, MD5 md5) {
        // The digest must be non-null whenever on is true, or writes throw after the data is
        // already sent.
        super(outputStream);
        this.md5 = md5;
    }

    /**
     * Writes <code>length</code> bytes, starting at <code>offset</code> in the byte
     * array <code>aByte</code>, to this MD5FilterOutputStream.
     *
     * @param aByte byte[]; the byte buffer to write to this MD5FilterOutputStream
     * @param offset int; the offset in the buffer of the first byte to write
     * @param length int; the number of bytes to write
     * @throws IOException
     */
    public void write(byte[] aByte, int offset, int length) throws IOException {

        // Written first, so a failed write throws before the bytes are hashed.
        out.write(aByte, offset, length);
        if (on)
            md5.update(aByte, offset, length);
    }

    /**
     * Writes <code>aByte.length</code> bytes from the specified byte array <code>aByte</code>
     * to this MD5FilterOutputStream.
     *
     * @param aByte byte[]; the data to write to the stream
     * @throws IOException
     */
    public void write(byte[] aByte) throws IOException {

        // FilterOutputStream.write(byte[]) calls write(byte[], int, int), which would update the
        // digest, but the inner stream is called directly here so each byte is hashed once.
        out.write(aByte);
        if (on)
            md5.update(aByte);
    }

    /**
     * Writes one byte <code>b</code> to this MD5FilterOutputStream.
     *
     * @param b int; byte to write to the data output stream
     * @throws IOException
     */
    public void write(int b) throws IOException {

        // Only the low 8 bits are hashed, matching what write(int) sends.
        out.write(b);
        if (on)
            md5.update((byte) b);
    }

    /**
     * Flushes this buffered MD5FilterOutputStream instance.
     *
     * @throws IOException
     */
    public synchronized void flush() throws IOException {

        out.flush();
    }

    /**
     * Close this MD5FilterOutputStream instance.
     *
     * @throws IOException
     */
    public void close() throws IOException {
        out.close();
    }

    /**
     * Switch on/off the updating message digest operation.
     * @param   on boolean
     */
    public void on(boolean on) {
        this.on = on;
    }

    /**
     * Display the implementation of <code>MD5FilterOutputStream</code> as <code>String</code>.
     * <p><i>Example:</i><br>
     * <code>Digest: MD5 Digest-Length: xxx</code><br>
     * For the details see the byte array representation returned by
     * <code>digest</code> at the corresponding instance of the class.
     *
     * @return  String
     */
    public String toString() {
        return md5.toString();
    }
}
