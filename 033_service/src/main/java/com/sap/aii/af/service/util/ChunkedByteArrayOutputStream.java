package com.sap.aii.af.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * ChunkByteArrayOutputStream is based on the ByteArrayOutputStream class. 
 * Unlike java.io.ByteArrayOutputStream, this stream uses a collection of 
 * byte sequences with memory alloted only as needed. 
 */

public class ChunkedByteArrayOutputStream extends OutputStream {

    private static int DEFAULT_SIZE = 1024;

    /**
     * The linked list of byte arrays.
     */
    protected LinkedList chunks = new LinkedList();
    
    /**
     * The total number of valid bytes stored internally.
     */
    protected int count = 0;
    
    /**
     * All internal chunk arrays are of the same length as this buffer size.
     */
    protected int chunkSize;
    
    /**
     * Flag that specifies that the stream was closed already.
     */
    private boolean isClosed = false;


    /**
     * Default constructor.
     */
    public ChunkedByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }
    

    /**
     * Creates a new ChunkedByteArrayOutputStream with the given internal chunk size.
     *
     * @param chunkSize  size of an internal chunk (buffer)
     */
    public ChunkedByteArrayOutputStream(int chunkSize) {
        super();
        if (chunkSize <= 0) {
            throw new IllegalArgumentException(
                "Negative or 0 chunk size: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }


    /**
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b)
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        } else {
            // Position inside the last chunk. For example, with chunkSize 1024 and count 2048,
            // this is 0, so a new chunk is needed first.
            int chunkOff = count % chunkSize;
            if (chunkOff == 0) {
                chunks.add(new byte[chunkSize]);
            }
            ((byte[])chunks.getLast())[chunkOff] = (byte)b;
            count++;
        }
    }


    /**
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public synchronized void write(byte b[], int off, int len)
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        // The (off + len) < 0 test catches int overflow of the sum.
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0))
        {
            throw new IndexOutOfBoundsException();
        } else {
            while (len > 0) {
                // Each pass fills the rest of the current chunk at most. With chunkSize 4, count 3
                // and len 6, the passes copy 1, then 4, then 1 bytes.
                int chunkOff = count % chunkSize;
                if (chunkOff == 0) {
                    chunks.add(new byte[chunkSize]);
                }
                int chunkAvail = chunkSize - chunkOff;
                int copyLen = (len < chunkAvail) ? len : chunkAvail;
                System.arraycopy(b, off, (byte[])chunks.getLast(), chunkOff, copyLen);
                count += copyLen;
                off += copyLen;
                len -= copyLen;
            }
        }
    }
    
    
    /**
     * Writes the given InputStream to this ChunkedByteArrayOutputStream until EOF is reached.
     * Unlike write(byte[], int, int), this operation lets the InputStream read directly
     * into the internal chunks.
     * 
     * @param is InputStream to write to this stream.
     * @throws IOException In case the output stream has been closed.
     */
    public synchronized void write(InputStream is)
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        } else {
            byte[] buf;
            // A fresh buffer is added to chunks only after a read returns data, so EOF never
            // leaves an empty chunk behind.
            int chunkOff = count % chunkSize;
            if (chunkOff == 0) {
                buf = new byte[chunkSize];
            } else {
                buf = (byte[])chunks.getLast();
            }
            int read;
            while ((read = is.read(buf, chunkOff, chunkSize - chunkOff)) > 0) {
                if (chunkOff == 0) {
                    chunks.add(buf);
                }
                count += read;
                chunkOff += read;
                if (chunkOff >= chunkSize) {
                    // For large chunks, a single byte is read first to test for EOF before
                    // allocating another large buffer. If EOF is found, no empty chunk is created.
                    if (chunkSize <= DEFAULT_SIZE) {
                        buf = new byte[chunkSize];
                        chunkOff = 0;
                    } else {
                        int nextByte = is.read(); // EOF?
                        if (nextByte < 0) break;
                        buf = new byte[chunkSize];
                        buf[0] = (byte)nextByte;
                        chunks.add(buf);
                        count++;
                        chunkOff = 1;
                    }
                } // if (chunkOff >= chunkSize)
            } // while ((read = is.read(buf, chunkOff, chunkSize - chunkOff)) > 0)
        }
    }
    
    
    /**
     * Writes from the given InputStream a maximum of length bytes to this ChunkedByteArrayOutputStream.
     * Unlike write(byte[], int, int), this operation lets the InputStream read directly
     * into the internal chunks.
     * 
     * @param is InputStream to write to this stream.
     * @param length Maximum number of bytes to write.
     * @throws IOException In case the output stream has been closed.
     */
    public synchronized void write(InputStream is, int length)
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        } else {
            byte[] buf;
            int chunkOff = count % chunkSize;
            if (chunkOff == 0) {
                buf = new byte[chunkSize];
            } else {
                buf = (byte[])chunks.getLast();
            }
            while (length > 0) {
                // Never asks for more than the remaining length or the free space in the current
                // chunk.
                int read = is.read(buf, chunkOff, Math.min(length, chunkSize - chunkOff));
                if (read < 0) {
                    break; // end of input reached before length bytes
                }
                if (chunkOff == 0) {
                    chunks.add(buf);
                }
                count += read;
                chunkOff += read;
                length -= read;
                if (chunkOff >= chunkSize) {
                    // A new buffer is allocated only if more bytes are still wanted. chunkOff is
                    // reset to 0 either way, so the next write starts a new chunk.
                    if (length > 0) {
                        buf = new byte[chunkSize];
                    }
                    chunkOff = 0;
                }
            } // while (length > 0)
        }
    }


    /**
     * Writes the complete contents of this ChunkedByteArrayOutputStream to the
     * specified output stream argument, as if by calling the output
     * stream's write method using <code>out.write(buf, 0, count)</code>.
     *
     * @param      out   the output stream to which to write the data.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void writeTo(OutputStream out)
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        } else {
            Iterator i = chunks.iterator();
            // Every chunk is full except possibly the last one, which holds count - pos bytes.
            for (int pos = 0; pos < count; pos += chunkSize) {
                byte[] buf = (byte[])i.next();
                out.write(buf, 0, (count - pos < chunkSize) ? count - pos : chunkSize);
            }
        }
    }


    /**
     * Discards all currently accumulated output by dropping the chunks and
     * resetting the <code>count</code> field of this
     * <code>ChunkedByteArrayOutputStream</code> to zero.
     */
    public synchronized void reset() {
        chunks.clear();
        count = 0;
    }


    /**
     * Creates a newly allocated byte array.
     *
     * @return The current contents of this output stream, as a byte array.
     * @throws IOException In case the output stream has been closed.
     */
    public synchronized byte[] toByteArray()
            throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        } else {
            // For the special case where the first (and only) chunk does not contain
            // trailing garbage, we return that array rather than creating a
            // copy. The returned array is shared with this stream.
            if ((chunks.size() == 1) && (count == chunkSize)) {
                // The returned array is the internal chunk itself, so writes made after reset()
                // are not visible in it, but changes to the array before then alter the stream's
                // contents.
                return(byte[])chunks.getFirst();
            }
            byte[] newbuf = new byte[count];
            Iterator i = chunks.iterator();
            for (int pos = 0; pos < count; pos += chunkSize) {
                byte[] buf = (byte[])i.next();
                System.arraycopy(buf, 0, newbuf, pos, (count - pos < chunkSize) ? count - pos : chunkSize);
            }
            return newbuf;
        }
    }


    /**
     * Returns the current size of this output stream.
     *
     * @return  the value of the <code>count</code> field, which is the number
     *          of valid bytes in this ChunkedByteArrayOutputStream.
     */
    public int size() {
        return count;
    }


    /**
     * Converts the input to a String according to the platform's default
     * character encoding.
     *
     * @return contents of this stream written via the usual OutputStream methods.
     */
    public String toString() {
        try {
            // Goes through toByteArray, so a closed stream gives "closed stream" rather than an
            // exception.
            return new String(toByteArray(), 0, count);
        } catch (IOException ioe) {
            return "closed stream";
        }
    }


    /**
     * Converts the input to a String according to the specified
     * character encoding.
     *
     * @return contents of this stream written via the usual OutputStream methods.
     */
    public String toString(String enc)
            throws UnsupportedEncodingException {
        try {
            return new String(toByteArray(), 0, count, enc);
        } catch (IOException ioe) {
            return "closed stream";
        }
    }


    /**
     * Closes this <tt>ChunkedByteArrayOutputStream</tt> and discards its contents.
     * Subsequent writes and reads of the contents throw an <tt>IOException</tt>.
     */
    public synchronized void close()
            throws IOException {
        // Unlike reset(), this also marks the stream closed, so later writes, writeTo and
        // toByteArray throw IOException.
        chunks.clear();
        count = 0;
        isClosed = true;
    }

}
