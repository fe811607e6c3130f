package com.sap.aii.af.sdk.xi.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A <i>QuotedPrintableInputStream</i> decodes data from its underlying
 * character input stream to a stream of binary data according to the quoted
 * printable scheme.
 * A typical implementation wraps a file or network socket stream.
 * <P>
 *
 * This implementation is fully compatible with RFC2045:<ul>
 *    <li> The end-of-line sequence <I>Line Break</I> = CRLF is always
 *         mapped to the separator sequence returned by
 *         <code>System.getProperty("line.separator")</code><li>
 *    <li> hard line breaks (CR or LF)
 *    <li> soft line breaks (CR+LF after '=')
 *    <li> trailing whitespace is ignored
 *    <li> the end of the input data abruptly is not supported.
 * </ul>
 *
 */

public class QuotedPrintableInputStream
  extends
    FilterInputStream
{
    private final static int BUFFER_LENGTH = 512;
    /**
     * Encoded with the platform default charset: "\r\n" gives 2 bytes, "\n" gives 1.
     */
    private final static byte[] SYSTEM_LINEBREAK =
        System.getProperty("line.separator").getBytes();

    private byte[] ibuffer; // unused read buffer
    private int ibyte; // last byte read, kept for unreadByte

    /**
     * -1 means no byte is held. Unreading after end of stream stores -1 again, so the next
     * readByte asks the underlying stream once more.
     */
    private int ipbbyte = -1; // unreadByte scheme (storage of one unreadable byte)

    private byte[] obuffer; // write buffer
    private int obpos; // write buffer position
    /**
     * true while obuffer holds only whitespace that may still be dropped as trailing; false when
     * it holds bytes that must reach the caller, such as the rest of a line break or whitespace
     * followed by text.
     */
    private boolean obignorable = true;

    private boolean closed;


/**
 * Constructs a quoted printable input stream that reads its data from a
 * character input stream
 *
 * @param in The incoming input stream
 */

public QuotedPrintableInputStream(InputStream in)
{
    super(in);
    this.ibuffer = new byte[BUFFER_LENGTH];
    // 128 bytes at first; the whitespace branch doubles it when a run of blanks fills it.
    this.obuffer = new byte[BUFFER_LENGTH >> 2];
}

/**
 * Read one byte from the underlying character binary stream.
 * Return -1 if the End of Stream (EOS) has been reached.
 *
 * @return The next byte (0 - 255) decoded from underlying binary stream
 * @exception IOException If an I/O error occurred
 */

public int read()
  throws
    IOException
{
    byte[] b = new byte[1];
    int n = read(b, 0, 1);
    return (n < 0 ? -1 : (b[0] & 0xff));
}

/**
 * Read some data bytes from the underlying character binary stream.
 *
 * @param b An array of bytes to be read, also used as output buffer
 * @param off The offset where the destination starts into the b array
 * @param len The number of bytes to read
 * @return The number of bytes read, or -1 if the end of the stream
 *         has been reached
 * @exception IOException If an I/O error occured
 */

public int read(byte[] b, int off, int len)
  throws
    IOException
{
    if (closed) throw new IOException("stream closed");
    // ORing the values is negative if any of them is negative, which also catches an off + len
    // that overflows int.
    if ((off | len | (off + len) | (b.length - (off + len))) < 0) throw new IndexOutOfBoundsException();  // check arguments

    if (len == 0) return 0;

    int rlen = 0; // number of bytes read

    // send buffered decoded data first
    if (obpos > 0 && !obignorable)
    {
      int loblen = ((obpos > len) ? len : obpos); // number of bytes to flush
      System.arraycopy(obuffer, 0, b, off, loblen);
  
      rlen += loblen;

      obpos -= loblen;
      if (obpos > 0) System.arraycopy(obuffer, loblen, obuffer, 0, obpos);
      else obignorable = true;
    }

    // decode data
    while (rlen < len)
    {
        int c1 = readByte();
        if (c1 == -1) break;

        // Text follows, so the whitespace held before "=" is real content and goes out first.
        if (c1 == '=') // decoding of octets is done here
        {
            if (obpos > 0) // flush decoded octets
            {
                int loblen = (((len - rlen) < obpos) ? (len - rlen) : obpos); // number of bytes to flush
                System.arraycopy(obuffer, 0, b, off + rlen, loblen);

                obpos -= loblen;
                if (obpos > 0) // not all flushed, shift buffer bytes
                {
                    System.arraycopy(obuffer, loblen, obuffer, 0, obpos);
                    obignorable = false;
                }
                else
                {
                  obignorable = true;
                }

                rlen += loblen;
            }

            // ignore trailing whitespace or soft line breaks
            int c2 = ' ';
            while (c2 == ' ' || c2 == '\t')
            {
                c2 = readByte();
                if (c2 == -1) return (rlen > 0 ? rlen : -1); // ignore truncated trailing whitespace
            }
            if (c2 == -1) break; // ignore truncated soft line break

            if (c2 == '\r') // soft line break expected
            {
                int c3 = readByte();
                // A lone CR also ends a soft break; the byte after it is pushed back and decoded
                // normally.
                if (c3 != '\n') unreadByte();  // take also a single CR

                continue;
            }
            if (c2 == '\n') // soft line break expected
            {
                continue;
            }

            int bh = 0;                                       // first byte value read
            int bl = 0;                                       // second byte value read

            int c3 = readByte();                              // read second hex value

            // Only digits and upper-case letters are converted, and any other character counts as
            // 0. Example: "=3D" gives 3*16 + 13 = 61.
            if (c2 >= '0' && c2 <= '9') bh = c2 - '0';        // convert hex value to ordinary value
            else if (c2 >= 'A' && c2 <= 'Z') bh = c2 - 'A' + 10;

            if (c3 >= '0' && c3 <= '9') bl = c3 - '0';        // convert hex value to ordinary value
            else if (c3 >= 'A' && c3 <= 'Z') bl = c3 - 'A' + 10;

            if ((obpos > 0) || (rlen == len))                 // keep order behind queued bytes
            {
              obuffer[obpos++] = (byte)((bh << 4) | bl);
              obignorable = false;
            }
            else
            {
              b[off + rlen] = (byte)((bh << 4) | bl);         // decoded octet

              rlen++;
            }
        }
        else if (c1 == '\r') // substitue: CR -> LineBreak
        {
            // A hard line break drops the whitespace held before it, since that whitespace was
            // trailing.
            obpos = 0; // ignore preceeding whitespace

            // Separator bytes that do not fit stay in obuffer for the next call; with "\r\n" and
            // one free byte, "\r" is returned now and "\n" on the next read.
            int llblen = (((len - rlen) < SYSTEM_LINEBREAK.length) ? (len - rlen) : SYSTEM_LINEBREAK.length); // number of line break bytes fitting into b
            System.arraycopy(SYSTEM_LINEBREAK, 0, b, off + rlen, llblen);

            obpos = SYSTEM_LINEBREAK.length - llblen;
            if (obpos > 0)
            {
              System.arraycopy(SYSTEM_LINEBREAK, llblen, obuffer, 0, obpos);
              obignorable = false;
            }
            else
            {
              obignorable = true;
            }

            rlen += llblen;

            // CRLF maps to one separator; after a lone CR the byte read here is pushed back.
            int c2 = readByte(); // but if it is not LF then take this
            if (c2 != '\n') unreadByte();

            if (rlen == len) break; // caller's array is full
        }
        else if (c1 == '\n') // substitute: LF -> LineBreak
        {
            obpos = 0;

            int llblen = ((len - rlen) < SYSTEM_LINEBREAK.length ? (len - rlen) : SYSTEM_LINEBREAK.length); // number of line break bytes fitting into b
            System.arraycopy(SYSTEM_LINEBREAK, 0, b, off + rlen, llblen);

            obpos = SYSTEM_LINEBREAK.length - llblen;
            if (obpos > 0)
            {
              System.arraycopy(SYSTEM_LINEBREAK, llblen, obuffer, 0, obpos);
              obignorable = false;
            }

            rlen += llblen;
        }
        else if (c1 == ' ' || c1 == '\t') // whitespace->ignore trailing
        {
            // Blanks are held until it is known whether text follows on the same line. Growth
            // doubles the buffer, e.g. 128 to 256.
            if (obpos == obuffer.length)
            {
                byte[] wh2 = new byte[obpos << 1];

                System.arraycopy(obuffer, 0, wh2, 0, obpos);
                obuffer = wh2;
            }

            obuffer[obpos++] = (byte)c1;
        }
        else // use others ASCII byte
        {
            if (obpos > 0) // flush decoded octets
            {
                int loblen = (((len - rlen) < obpos) ? (len - rlen) : obpos); // number of bytes to flush
                System.arraycopy(obuffer, 0, b, off + rlen, loblen);

                obpos -= loblen;
                if (obpos > 0) // not all flushed, shift buffer bytes
                {
                    System.arraycopy(obuffer, loblen, obuffer, 0, obpos);
                    obignorable = false;
                }
                else
                {
                  obignorable = true;
                }

                rlen += loblen;
            }

            // Once bytes are queued or the caller's array is full, the byte goes behind the queue
            // so output order is kept.
            if ((obpos > 0) || (rlen == len))
            {
              obuffer[obpos++] = (byte)c1;
              obignorable = false;
            }
            else
            {
              b[off + rlen] = (byte)c1;
              rlen++;
            }
        }
    }

    // -1 is returned only when nothing at all was delivered in this call.
    return (rlen > 0 ? rlen : -1);
}

// read the next byte, taking a previously unread byte first

private int readByte()
  throws
    IOException
{
    // A pushed-back byte is returned before anything new is read from the underlying stream.
    if (ipbbyte >= 0) // read-ahead previously put byte
    {
      int pb = ipbbyte;
      ipbbyte = -1;
      return pb;
    }

    // read byte ahead (not array)
    return ibyte = in.read();
}

// unread one byte, for look-ahead
// Because only one unread byte is required we have only a single
// variable without index and length property.
// ibyte should not be modified here.

private void unreadByte()
  throws
    IOException
{
  // Only one byte of push-back exists; a second unread without a readByte in between throws.
  if (ipbbyte >= 0) throw new IOException("unable to unreadByte()"); // could not unread more than one byte
  ipbbyte = ibyte;
}

/**
 * Close this input stream and release all internal resources.
 * Closing a previously closed <code>QuotedPrintableInputStream</code>
 * returns no effect.
 *
 * @exception IOException If an I/O error occured while closing the stream
 */

public void close()
  throws
    IOException
{
    // Closing twice closes the underlying stream once; reads after close throw.
    if (!closed)
    {
        in.close();
        closed = true;
    }
}

}
