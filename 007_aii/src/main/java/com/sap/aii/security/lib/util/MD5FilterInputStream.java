package com.sap.aii.security.lib.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data from an input stream and
 * performs the corresponding message digest while reading data.
 */
public class MD5FilterInputStream
        extends FilterInputStream {

    /**
     * Shared with the caller, who reads the result by calling digest() on the same instance.
     */
    private MD5 md5 = null;
    /**
     * While off, bytes pass through unhashed, so the digest covers only the bytes read while on.
     */
    private boolean on = true;

    /**
     * Constructs a new MD5FilterInputStream. Be carefull not to consume bytes by the same time
     * from the covered InputStream.
     *
     * @param inputStream input stream for digesting this stream's data
     * @param   md5 algorithm which is used for digesting the input stream;
     *          preconditions: not null
     */
    public MD5FilterInputStream(InputStream inputStream, MD5 md5) {
        super(inputStream);
        this.md5 = md5;
    }

    /**
     * Read a single byte of data from the stream and digest this byte.
     *
     * @return  int; the next byte of data or -1 if end of stream is reached
     * @throws  IOException
     */
    public int read() throws IOException {
        // Only actually returned bytes are hashed; end of stream leaves the digest unchanged.
        int input = in.read();
        if (input != -1) {
            if (on)
                md5.update((byte) input);
        }
        return input;
    }

    /**
     * Read up to <code>aByte.length</code> bytes from the stream into <code>aByte</code> and
     * digest all read bytes by <code>md5</code>.
     *
     * @param   aByte byte[]; receives read bytes
     * @return  int; number of bytes successfully read
     * @throws  IOException, NullPointerException if <code>aByte</code> is null
     */
    public int read(byte[] aByte) throws IOException {
        // A null array throws a NullPointerException here before any read.
        return read(aByte, 0, aByte.length);
    }

    /**
     * Read up to <code>length</code> bytes from the stream into <code>aByte</code> at
     * position <code>offset</code> and digest all read bytes by <code>md5</code>.
     *
     * @param   aByte byte[]; receives read bytes
     * @param   offset int; first element to fill in
     * @param   length int; maximum number of elements to fill
     * @return  int; number of bytes successfully read
     * @throws  IOException, NullPointerException if <code>aByte</code> is null
     */
    public int read(byte[] aByte, int offset, int length) throws IOException {
        // input may be 0 as well as -1; update() with length 0 adds nothing.
        int input = in.read(aByte, offset, length);
        if (input != -1) {
            // Hashes only the count actually read, not the requested length.
            if (on)
                md5.update(aByte, offset, input);
        }
        return input;
    }

    /**
     * Close this MD5FilterInputStream.
     *
     * @throws  IOException
     */
    public void close() throws IOException {
        // Closing does not finalize or reset the digest.
        in.close();
    }

    /**
     * Returns false because mark( ) and reset( ) are not supported in this class.
     * @return  boolean;
     */
    public boolean markSupported() {
        // no chance of saving!
        return false;
    }

    /**
     * Switch on/off the updating message digest operation.
     * @param   on boolean
     */
    public void on(boolean on) {
        this.on = on;
    }

    /**
     * Display the implementation of <code>MD5FilterInputStream</code> as <code>String</code>.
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
