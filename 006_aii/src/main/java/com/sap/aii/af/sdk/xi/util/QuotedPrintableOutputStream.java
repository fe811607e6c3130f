package com.sap.aii.af.sdk.xi.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A <i>QuotedPrintableOutputStream</i> encodes the data of the underlying
 * binary output stream into a stream of character data according
 * to the quoted printable scheme.
 * <P>
 *
 * This implementation is fully compliant to <i>RFC2045</i>.
 * It supports both textmode and binmode. By default binmode is used.
 * If textmode is selected by the corresponding constructor then newline
 * conversion is done by substitution of CR, LF and CRLF by the quoted
 * printable equivalent.
 * This implementation always uses CRLF for the internal line breaks.
 *
 */

public class QuotedPrintableOutputStream
  extends
    FilterOutputStream
{
    private final static int BUFFER_LENGTH = 512;
    private final static byte[] HARD_LINEBREAK =
        new byte[]{13, 10};
    /**
     * "=" followed by CRLF marks a soft break, which the decoder removes.
     */
    private final static byte[] SOFT_LINEBREAK =
        new byte[]{'=', 13, 10};

    private int[] iword = new int[3]; // unused
    private byte[] oword = new byte[4]; // unused

    private byte[] obuffer = new byte[BUFFER_LENGTH]; // output buffer
    private int obpos; // write position
    private boolean closed;

    private boolean textmode; // textmode: line break conversion
    private int clen; // length of the current line
    private boolean skipn; // textmode: LF following a CR is to be ignored


/**
 * Constructs a quoted printable output stream that writes data to the
 * specified character output stream. This constructor is identical to
 * <code>QuotedPrintableOutputStream(out, false)</code>.
 *
 * @param out The underlying output stream
 */

public QuotedPrintableOutputStream(OutputStream out)
{
    this(out, false);
}

/**
 * Constructs a quoted printable output stream that writes data to the
 * specified character output stream.
 *
 * @param out The underlying output stream
 * @param textmode True if textmode is to be used or false if binmode is to
 *        be used, default is binmode.
 */

public QuotedPrintableOutputStream(OutputStream out, boolean textmode)
{
    super(out);
    this.textmode = textmode;
    // clen is the number of characters on the line plus one. The break check runs before each
    // byte, so with 70 characters and an escape the line reaches 73 characters, then gets "=" and
    // CRLF.
    this.clen = 1;
}

/**
 * Writes out all internal state information to the underlying character
 * output stream.
 *
 * @exception IOException If an I/O error occured
 */

public void finish()
  throws
    IOException
{
    // flush buffer
    if (obpos > 0) out.write(obuffer, 0, obpos);

    obpos = 0;
}

/**
 * Encode one binary data byte and write it to the underlying output stream.
 *
 * @param b The byte to be sent (0 - 255)
 * @exception IOException If an I/O error occured
 */

public void write(int b)
  throws
    IOException
{
    byte[] bb = new byte[1];
    bb[0] = (byte)(b & 0xff);

    write(bb, 0, 1);
}

/**
 * Encode some data bytes and send them to the underlying output stream.
 *
 * @param b An array of bytes
 * @param off The offset where the data to be sent starts in the b array
 * @param len The number of bytes to be sent
 * @exception IOException If an I/O error occured
 */

public void write(byte[] b, int off, int len)
  throws
    IOException
{
    if (closed) throw new IOException("stream closed");
    // ORing the values is negative if any of them is negative, including an overflowing off + len.
    if ((off | len | (off + len) | (b.length - (off + len))) < 0) throw new IndexOutOfBoundsException();  // check arguments

    if (len == 0) return;

    // The loop runs one byte behind: c is encoded while bt is the next byte. For the last byte bt
    // is taken as LF, so a space or tab at the end of each write call is escaped.
    int c = 0xff & (int)b[off];
    int i = off + 1;

    for (int j = 1; j <= len; j++) // could do it more efficient, but use 'int b' to avoid special cases
    {
        int bt = ((j == len) ? (int)'\n' : (0xff & (int)b[i]));

        if (clen >= 72) // soft linebreak
        {
            writeBytes(SOFT_LINEBREAK);
            clen = 1;
        }

        // All printable ASCII except "=" (0x3D), which falls through to the hex branch.
        if (('!' <= c && c <= '<') || ('>' <= c && c <= '~')) // printable ASCII
        {
            writeByte(c);

            clen++;
        }
        else if (c == 0x20 || c == 0x09) // SPACE or TAB
        {
            // Whitespace just before a line end is escaped, e.g. a space becomes "=20", so
            // decoders that drop trailing whitespace keep it.
            if (bt == 13 || bt == 10) // at end of line -> hexadecimal
            {
                writeHex(c);
                clen += 3;
            }
            else // the trailing spaces and tabs should not be discarded in most cases
            {
                writeByte(c);
                clen++;
            }
        }
        else if (textmode && c == 13) // CR -> Linebreak
        {
            writeBytes(HARD_LINEBREAK);
            clen = 1;

            // A CR directly followed by LF yields a single hard break.
            if (bt == 10) skipn = true; // ignore following LF
        }
        else if (textmode && c == 10) // LF -> Linebreak
        {
            if (skipn) skipn = false;
            else
            {
                writeBytes(HARD_LINEBREAK);
                clen = 1;
            }
        }
        else // all other ASCII bytes -> hexadecimal
        {
            // In binmode CR and LF land here too, e.g. 13 becomes "=0D".
            writeHex(c);
            clen += 3;
        }

        if (c != 13) skipn = false;

        c = bt;  // next char
        i++;
    }
}

// write array of bytes to buffer

private void writeBytes(byte[] b)
  throws
    IOException
{
    // A flush in the middle splits b across two buffer loads. This covers only arrays no longer
    // than BUFFER_LENGTH, which holds for the two- and three-byte line breaks.
    int lblen = ((BUFFER_LENGTH - obpos) < b.length) ? (BUFFER_LENGTH - obpos) : b.length;  // number of bytes fitting into the buffer

    System.arraycopy(b, 0, obuffer, obpos, lblen);

    obpos += lblen;

    if (obpos == BUFFER_LENGTH)
    {
        out.write(obuffer, 0, obpos);
        obpos = b.length - lblen;

        if (obpos > 0) System.arraycopy(b, lblen, obuffer, 0, obpos);
    }
}

// write one byte to buffer

private void writeByte(int b)
  throws
    IOException
{
    obuffer[obpos++] = (byte)b;

    if (obpos == BUFFER_LENGTH)
    {
        out.write(obuffer, 0, obpos);
        obpos = 0;
    }
}

// encode one byte in hexadecimal

private void writeHex(int d)
  throws
    IOException
{
    // Example: 0xE9 gives c1 = 14 and c2 = 9, written as "=E9".
    int c1 = (0xf0 & d) >> 4;
    int c2 = (0x0f & d);

    writeByte('=');

    if (c1 < 10) writeByte((char)(c1 + '0'));
    else writeByte((char)((c1 + 'A') - 10));

    if (c2 < 10) writeByte((char)(c2 + '0'));
    else writeByte((char)((c2 + 'A') - 10));
}

/**
 * Close this output stream and release all internal resources.
 * Closing a previously closed <code>QuotedPrintableOutputStream</code>
 * has no effect.
 *
 * @exception IOException If an I/O error occured while closing the stream
 */

public void close()
  throws
    IOException
{
    if (!closed)
    {
        // Output reaches out only in 512-byte blocks, from finish, or here; callers that do not
        // close must call finish.
        finish();
        out.close();

        closed = true;
    }
}

}
