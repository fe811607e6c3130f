package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A <i>RecordableInputStream</i> provides an additional feature to read from
 * an input stream with the ability to grab all data into an internal buffer.
 * <P>
 *
 * A <i>RecordableInputStream</i> decorates an other <i>InputStream</i>
 * to provide recording of all data read from the underlying <i>InputStream</i>.
 * The rec buffer is only filled if recording mode has been turned on by
 * calling the method <i>setRecording(true)</i>.
 *
 */

public class RecordableInputStream
  extends
    FilterInputStream
  implements
    RecordableStream
{
    /**
     * Recording and repeat state: while inrepeated is set, the first markread bytes of each read
     * are left out of the record.
     */
    private boolean rec; // recording mode; true=record on
    private BinaryBufferOutputStream recout; // internal rec buffer
    private int markread; // length of last read in rec mode
    private boolean inrepeated;


/**
 * Constructs a recordable input stream decorating the underlying
 * <i>InputStream</i> the original input stream.
 *
 * @param in The original underlying input stream
 */

public RecordableInputStream(InputStream in)
{
    super(in);
}

/**
 * Switchs on or off the rec of received bytes. A call of
 * <code>setRecording(true)</code> allocates the rec buffer or at least
 * clears the rec buffer if it has originally been allocated.
 *
 * @param rec <i>true</i> = switch recording on, <i>false</i> = switch
 *        recording off
 */

public void setRecording(boolean rec)
{
    // Each switch-on starts an empty record. Switching off keeps the buffer, so getRecord still
    // returns the bytes recorded before.
    this.rec = rec;

    if (rec)
    {
        if (recout == null) recout = new BinaryBufferOutputStream();
        else recout.reset();
    }
}

/**
 * Tests if this <i>RecordableInputStream</i> is currently in recording mode.
 *
 * @return <i>true</i> if this stream is recording,
 *         <i>false</i> if not recording
 */

public boolean isRecording()
{
    return rec;
}

/**
 * Returns an unmodifiable <i>Binary</i> that contains the rec buffer.
 * Returns <i>null</i> if recording has never been switched on.
 *
 * @return Unmodifiable buffer with recorded bytes or <i>null</i> if
 *         recording has never been switched on
 */

public Binary getRecord()
{
    // null until recording is first switched on; after that a buffer exists even while recording
    // is off.
    return (recout == null ? null : recout.toBinary());
}

/**
 * Clears the rec buffer without switching off recording mode.
 */

public void clearRecord()
{
    // Before any recording this does nothing.
    if (recout != null) recout.reset();
}

/**
 * Reads the next byte of data from this input stream. The value byte
 * is returned as an <code>int</code> in the range 0 to 255.
 * If no byte is available because the end of the stream has been reached,
 * the value -1 is returned.
 * The recording buffer is filled with the byte only if recording mode has
 * been turned on by calling <i>setRecording(true)</i>.
 *
 * @return the next byte of data, or <i>-1</i> if the end of the
 *         stream is reached.
 * @exception IOException If an I/O error has occurred.
 */

public int read()
  throws
    IOException
{
    int b = in.read();
    // End of stream (-1) is never recorded. With recording off nothing is written, even if a
    // buffer exists.
    if (rec && b >= 0)
    {
        if (inrepeated)
        {
            markread--;
            if (markread <= 0) inrepeated = false;
        }
        else
        {
            recout.write(b);
            markread++;
        }
    }
    return b;
}

/**
 * Reads some number of bytes from the contained input stream and stores
 * them into the buffer array <code>b</code>. The number of bytes
 * actually read is returned as an integer. This method blocks until input
 * data is available, end of file is detected, or an exception is thrown.
 * The recording buffer is filled with the bytes read only if recording
 * mode has been turned on by calling <i>setRecording(true)</i>.
 *
 * @param b The buffer into which the data is read
 * @return the total number of bytes read into the buffer, or
 *         <code>-1</code> is there is no more data because the end of
 *         the stream has been reached
 * @exception IOException If an I/O error has occurred.
 */

public int read(byte[] b)
  throws
    IOException
{
    return read(b, 0, b.length);
}

/**
 * Reads up to <code>len</code> bytes of data from the contained input
 * stream into an array of bytes.  An attempt is made to read as many as
 * <code>len</code> bytes, but a smaller number may be read. The number of
 * bytes actually read is returned as an integer. This method blocks until
 * input data is available, end of file is detected, or an exception is thrown.<p>
 *
 * The rec buffer is filled with the bytes read only if recording mode has
 * been turned on by calling <i>setRecording(true)</i>.
 *
 * @param b The buffer into which the data is read
 * @param off The start offset in array <code>b</code>
 *            at which the data is written
 * @param len The maximum number of bytes to read
 * @return The total number of bytes read into the buffer, or
 *         <code>-1</code> is there is no more data because the end of
 *         the stream has been reached
 * @exception IOException If an I/O error has occurred.
 */

public int read(byte[] b, int off, int len)
  throws
    IOException
{
    int c = in.read(b, off, len);
    if (rec && c >= 0)
    {
        if (inrepeated)
        {
            // Only the bytes after the first markread are recorded. Example: markread 3, off 5 and
            // c 10 record b[8..14], 7 bytes; markread becomes -7 and repeat mode ends. If
            // markread >= c, nothing from this read is recorded.
            if (markread < c)
              recout.write(b, off + markread, c - markread);

            markread -= c; // could be negative
            if (markread <= 0) inrepeated = false;
        }
        else
        {
          recout.write(b, off, c);
          markread += c;
        }
    }
    return c;
}

/**
 * Attempts to skip over <code>n</code> bytes of input discarding the
 * skipped bytes.
 * <p>
 *
 * This method may skip over some smaller number of bytes, possibly zero.
 * This may result from any of a number of conditions; reaching end of file
 * before <code>n</code> bytes have been skipped is only one possibility. 
 * This method never throws an <code>EOFException</code>.  The actual
 * number of bytes skipped is returned.  If <code>n</code> is negative,
 * no bytes are skipped.
 *
 * @return the actual number of bytes skipped.
 * @exception  IOException  if an I/O error occurs.
 */

public long skip(long n)
  throws
    IOException
{
    long l = in.skip(n);
    // Skipped bytes are never recorded, but they still count against markread, so skipping can end
    // repeat mode.
    if (inrepeated && l >= 0)
    {
        markread -= l;
        if (markread <= 0) inrepeated = false;
    }
    return l;
}

/**
 * Returns the number of bytes that can be read (or skipped over) from
 * this input stream without blocking by the next caller of a method for
 * this input stream.
 *
 * @return the number of bytes that can be read from this input stream
 *         without blocking.
 * @exception IOException  if an I/O error occurs.
 */

public int available()
  throws
    IOException
{
    return in.available();
}

/**
 * Closes this input stream and the underlying input stream and switches
 * recording off.
 *
 * @exception IOException If an I/O error occured
 */

public void close()
  throws
    IOException
{
    // The record buffer is closed only if recording is on; the record state is otherwise left as
    // it is.
    if (in != null) in.close();

    if (rec)
    {
        recout.close();
        rec = false;
    }
}

/**
 * Marks the current position in this input stream. A subsequent call to
 * the <code>reset</code> method repositions this stream at the last marked
 * position so that subsequent reads re-read the same bytes. The
 * <code>readlimit</code> arguments tells this input stream to read only
 * this <code>readlimit</code> bytes before the marked position becomes
 * invalid.
 * Not successful if the underlying stream does not support the mark()
 * functionality.
 *
 * @param readlimit The maximum limit of bytes that can be read before
 *        the mark position becomes invalid.
 */

public void mark(int readlimit)
{
    // Clears the repeat state even if the underlying stream cannot mark; whether a later reset
    // works depends on in.
    in.mark(readlimit);
    markread = 0;
    inrepeated = false;
}

/**
 * Repositions this <i>RecordableInputStream</i> to the position at the time
 * the <code>mark</code> method was last called on this
 * <i>RecordableInputStream</i>. All rec information is kept during
 * repositioning.
 * Not successful if the underlying stream does not support the
 * <i>reset</i> functionality.
 */

public void reset()
  throws
    IOException
{
    in.reset();
    // Repeat mode starts only after in.reset succeeds; if it throws, the state is unchanged.
    // Recorded data is not touched.
    inrepeated = markread > 0;
}

/**
 * Tests if this input stream supports the <code>mark</code> and
 * <code>reset</code> methods. 
 *
 * @return true is this stream type supports the mark and reset method,
 *         false if its not.
 */

public boolean markSupported()
{
    return in.markSupported();
}

}
