package com.sap.aii.af.sdk.xi.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;

/**
 * Decodes Base64 text read from the wrapped stream into bytes. Characters outside the Base64
 * alphabet, such as line breaks, are skipped.
 */
public class Base64InputStream extends FilterInputStream {

    private static final int BUFFER_LENGTH = 512;

    private int[] iword = new int[4];

    private byte[] oword = new byte[3];

    /**
     * Number of decoded bytes in oword not yet handed out; they are taken from position 3 - owpos.
     */
    private int owpos;

    private boolean closed;

    /**
     * Indexed by character code; '=' and any character not set here map to 0, so padding adds zero
     * bits.
     */
    private static byte[] itable = new byte[128];
    private static BitSet needDecoding = new BitSet(256);

    static {
	// Build the decoding table and the set of base64 characters once
	int j = 0;
	for (byte i = 'A'; i <= 'Z'; i++) {
	    itable[i] = (byte) j++;
	    needDecoding.set(i);
	}
	for (byte i = 'a'; i <= 'z'; i++) {
	    itable[i] = (byte) j++;
	    needDecoding.set(i);
	}
	for (byte i = '0'; i <= '9'; i++) {
	    itable[i] = (byte) j++;
	    needDecoding.set(i);
	}
	itable['+'] = (byte) j++;
	needDecoding.set('+');
	itable['/'] = (byte) j++;
	needDecoding.set('/');
	// padding character
	needDecoding.set('=');
    }

    /*
     * Creates an <code>Base64InputStream</code> based on an already existing
     * data source <code>in</code>.
     * 
     * @param in the stream to be read.
     */
    public Base64InputStream(InputStream in) {
	super(in);
    }

    /**
     * Read a byte of data.
     * 
     * @throws IOException
     */
    public int read() throws IOException {
	if (owpos == 0) {
	    // fill and dispatch the buffer
	    int w = 0;
	    if ((w = readWord()) < 0) {
		return -1;
	    }
	    owpos = (iword[3] != '=') ? 3 : ((iword[2] != '=') ? 2 : 1);
	    System.arraycopy(oword, 0, oword, 3 - owpos, owpos);
	}
	return oword[3 - (owpos--)] & 0xFF;
    }

    /**
     * Reads bytes into a portion of an array.
     * 
     * @param b
     *            the destination buffer
     * @param off
     *            offset at which to start storing bytes
     * @param len
     *            maximum number of bytes to read
     * @return the number of bytes read, or -1 at the end of the stream
     * @throws IOException
     */
    public int read(byte b[], final int off, final int len) throws IOException {
	if (closed)
	    throw new IOException("stream closed");
	// The OR of the four values is negative if off or len is negative, if off + len overflows, or
	// if it passes b.length.
	if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
	    throw new IndexOutOfBoundsException();
	}
	if (len == 0) {
	    // short path
	    return 0;
	}
	int rlen = 0;
	// first: write prepared bytes
	if (owpos > 0) {
	    int lowlen = (owpos > len) ? len : owpos;
	    System.arraycopy(oword, 3 - owpos, b, off, lowlen);
	    rlen += lowlen;
	    owpos -= lowlen;
	}
	while (rlen < len) {
	    int w = 0;
	    if ((w = readWord()) < 0) {
		break;
	    }
	    int owlen = 3;
	    if (iword[3] == '=') {
		--owlen;
		if (iword[2] == '=') {
		    --owlen;
		}
	    }
	    // When the caller's room ends inside a quantum, the remaining bytes stay in oword and
	    // owpos counts them for the next call.
	    final int lowlen = (rlen + owlen) > len ? len - rlen : owlen;
	    System.arraycopy(oword, 0, b, off + rlen, lowlen);
	    rlen += lowlen;
	    owpos = owlen - lowlen;
	    System.arraycopy(oword, lowlen, oword, 3 - owpos, owpos);
	}
	return ((rlen > 0) ? rlen : -1);
    }

    private int readWord() throws IOException {

	int c;
	// End of stream inside a quantum returns -1 and drops the partial characters.
	iword[3] = iword[2] = iword[1] = iword[0] = 0;
	// skip characters that are not part of the base64 alphabet
	while ((c = in.read()) >= 0 && !needDecoding.get(iword[0] = c))
	    ;
	if (c < 0) {
	    return c;
	}
	while ((c = in.read()) >= 0 && !needDecoding.get(iword[1] = c))
	    ;
	if (c < 0) {
	    return c;
	}
	while ((c = in.read()) >= 0 && !needDecoding.get(iword[2] = c))
	    ;
	if (c < 0) {
	    return c;
	}
	while ((c = in.read()) >= 0 && !needDecoding.get(iword[3] = c))
	    ;
	if (c < 0) {
	    return c;
	}

	// Packs four 6-bit values into three bytes; the byte casts drop the high bits. "TWFu" gives
	// 19, 22, 5, 46 and so 77, 97, 110, i.e. "Man".
	oword[0] = (byte) ((itable[iword[0]] << 2) | (itable[iword[1]] >> 4));
	oword[1] = (byte) ((itable[iword[1]] << 4) | (itable[iword[2]] >> 2));
	oword[2] = (byte) ((itable[iword[2]] << 6) | (itable[iword[3]]));
	return 4;
    }

    public void close() throws IOException {
	if (!closed) {
	    in.close();
	    closed = true;
	}
    }

}
