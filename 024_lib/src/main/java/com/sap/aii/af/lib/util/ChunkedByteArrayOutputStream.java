package com.sap.aii.af.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *  Stream used to read InputStreams into byte[].
 *
 *  Unlike {@link java.io.ByteArrayOutputStream} it stores the data in chunks
 *  of a fixed size, so the buffer never has to be reallocated and copied
 *  while data is written.
 *
 *  For chunk sizes above 1024 bytes, reading from an InputStream reads one
 *  byte ahead whenever a chunk is full.
 */
public class ChunkedByteArrayOutputStream extends OutputStream
{

    /** Storage for the byte[] */
    protected LinkedList chunks = new LinkedList();
    /** Number of bytes that have been placed into the buffer */
    protected int count = 0;
    /** Size of the individual chunks */
    protected int chunkSize;
    /**
     * Once set, every write, writeTo and toByteArray call throws IOException; only reset() and
     * size() keep working.
     */
    private boolean isClosed = false;
    private static int DEFAULT_SIZE = 1024; 

    /**
     * Create the stream with the default chunk size (1k).
     */
    public ChunkedByteArrayOutputStream()
    {
        this(DEFAULT_SIZE);
    }

    /**
     * Create the stream with the users defined chunk size 
     * @param chunkSize An int value which stands for chunk size
     */
    public ChunkedByteArrayOutputStream(int chunkSize)
    {
        if (chunkSize <= 0)
        {
            throw new IllegalArgumentException(
            	"Negative or 0 chunk size: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b) throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        // A zero offset means the last chunk is full (or none exists yet), so a fresh chunk must
        // be added before storing the byte.
        int chunkOff = count % chunkSize;
        if (chunkOff == 0)
        {
            chunks.add(new byte[chunkSize]);
        }
        ((byte[])chunks.getLast())[chunkOff] = (byte)b;
        count++;
    }

    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public synchronized void write(byte[] b, int off, int len)
    	throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        // The (off + len) < 0 test catches int overflow when off and len are both large.
        if ((off < 0) || 
        	(off > b.length) || 
        	(len < 0) ||
        	((off + len) > b.length) || 
        	((off + len) < 0))
        {
            throw new IndexOutOfBoundsException();
        }
        while(len > 0)
        {
            int chunkOff = count % chunkSize;
            if (chunkOff == 0)
            {
                chunks.add(new byte[chunkSize]);
            }
            // Copies at most the room left in the current chunk; e.g. chunkSize 1024, count 1000,
            // len 100 copies 24 bytes here and 76 into a new chunk.
            int chunkAvail = chunkSize - chunkOff;
            int copyLen = (len < chunkAvail) ? len : chunkAvail;
            System.arraycopy(
            	b, 
            	off, 
            	((byte[])chunks.getLast()), 
            	chunkOff, 
            	copyLen);
            count += copyLen;
            off += copyLen;
            len -= copyLen;
        }
    }

    /**
     * Read data from the InputStream.  This does some internal buffer
     * management to ensure that there are no additional copies of
     * the read bytes.
     * 
     * @param is InputStream to read from
     * @throws IOException If an I/O error occurs.
     */
    public synchronized void write(InputStream is)
    	throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        // this array also needs to be constructed
        // before to avoid multiple calls to
        // request for the last array
        int chunkOff = count % chunkSize;
        // A new buffer is only added to the list once read returns data, so an empty stream leaves
        // no empty trailing chunk.
        byte[] buf = (chunkOff == 0) ? new byte[chunkSize] : (byte[])chunks.getLast();
        int len;
        // A read of 0 bytes also ends the loop, not only end of stream.
        while((len = is.read(buf, chunkOff, chunkSize - chunkOff)) > 0)
        {
            if (chunkOff == 0)
            {
                chunks.add(buf);
            }
            count += len;
            chunkOff += len;
            if (chunkOff < chunkSize)
            {
                continue;
            }
            // Small chunks get a new buffer right away; on the next pass it is only added to the
            // list if read returns data.
            if (chunkSize <= DEFAULT_SIZE)
            {
                buf = new byte[chunkSize];
                chunkOff = 0;
                continue;
            }
            /**
             * When we fill up a chunk, we read the next byte, so a new
             * chunk is only created if there is more data.
             */
            int nextByte = is.read();
            if (nextByte < 0)
            {
                break;
            }
            buf = new byte[chunkSize];
            buf[0] = (byte)nextByte;
            chunks.add(buf);
            count++;
            chunkOff = 1;
        }
        
    }
    
    public synchronized void write(InputStream is, int length)
        throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        int chunkOff = count % chunkSize;
        // this array also needs to be constructed
        // before to avoid multiple calls to
        // request for the last array
        byte[] buf = (chunkOff == 0) ? new byte[chunkSize] : (byte[])chunks.getLast();
        // Stops after length bytes or at end of stream, whichever comes first; a zero or negative
        // length reads nothing.
        while (length > 0)
        {
            int len = is.read(buf, chunkOff, Math.min(length, chunkSize - chunkOff));
            if (len < 0)
            {
                // end of stream before length bytes were read
                break;
            }
            if (chunkOff == 0)
            {
                chunks.add(buf);
            }
            count += len;
            chunkOff += len;
            length -= len;
            if (chunkOff >= chunkSize)
            {
                // No new buffer is made once length is used up, so the next call starts with a
                // fresh chunk as chunkOff is zero.
                if (length > 0)
                {
                    buf = new byte[chunkSize];
                }
                chunkOff = 0;
            }
        }
    }

    /**
     * Write the contents of the buffers into the OutputStream
     */
    public synchronized void writeTo(OutputStream out)
        throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        Iterator mychunks = chunks.iterator();
        // Every chunk but the last is full, so the last write takes only count - pos bytes; e.g.
        // count 2500, chunkSize 1024 writes 1024, 1024, 452.
        for(int pos = 0;pos < count;pos += chunkSize)
        {
            byte[] buf = (byte[])mychunks.next();
            out.write(
            	buf, 0, 
            	((count - pos) < chunkSize) ? (count - pos) : chunkSize);
        }
    }

    /**
     * Reset the stream to the empty state.  There is 
     * no reason to call this method after close(), because
     * the stream is closed.
     */
    public synchronized void reset()
    {
        // Does not reopen a closed stream; isClosed stays true.
        chunks.clear();
        count = 0;
    }

    /**
     * Create a final buffer and return it.  If the data fills
     * exactly one chunk, that chunk itself is returned.
     * @return byte[] A byte array which is created in this class
     * @throws IOException If the stream is closed.
     */
    public synchronized byte[] toByteArray()
        throws IOException
    {
        if (isClosed)
        {
            throw new IOException("Stream already closed.");
        }
        if ((chunks.size() == 1) && (count == chunkSize))
        {
            return (byte[])chunks.getFirst();
        }
        byte[] newbuf = new byte[count];
        Iterator mychunks = chunks.iterator();
        for(int pos = 0;pos < count;pos += chunkSize)
        {
            byte[] buf = (byte[])mychunks.next();
            System.arraycopy(
            	buf, 
            	0, 
            	newbuf, 
            	pos, 
            	((count - pos) < chunkSize) ? (count - pos) : chunkSize);
        }
        return newbuf;
    }

    /**
     * Returns the size of the stream.
     *
     * @return The number of bytes in the stream
     */
    public int size()
    {
        return count;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        try
        {
            // Uses the platform default charset; a closed stream gives the text "closed stream"
            // rather than an exception.
            return new String(toByteArray(), 0, count);
        }
        catch (IOException e)
        {
            return "closed stream";
        }
    }

    /**
     * Interpret the stream as a String (with the specified
     * encoding).
     * 
     * @param enc Encode to be used to transform stream to String
     * @return String The stream as a String
     * @throws UnsupportedEncodingException If the encoding is not supported.
     */
    public String toString(String enc)
    	throws UnsupportedEncodingException
    {
        try
        {
            return new String(toByteArray(), 0, count, enc);
        }
        catch (IOException e)
        {
            return "closed stream";
        }
    }

    /**
     * Frees the buffered data and puts the stream into the closed state.
     * 
     * @throws IOException
     */
    public synchronized void close()	throws IOException
    {
        chunks.clear(); //Free memory if possible.
        count = 0;
        isClosed = true;
    }

}
