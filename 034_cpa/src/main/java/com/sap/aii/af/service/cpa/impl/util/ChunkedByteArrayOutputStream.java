/*
 * Collects written bytes in a list of fixed-size arrays, so growing the stream appends a new chunk
 * instead of copying everything into a larger buffer. count is the total number of bytes written,
 * and every chunk but the last is full. The write position inside the last chunk is count %
 * chunkSize, which each write method uses to decide when a new chunk is needed. writeTo and
 * toByteArray walk the chunks in order and cut the last one at count. close empties the stream and
 * makes later writes, writeTo and toByteArray throw IOException, while reset only empties it.
 */
package com.sap.aii.af.service.cpa.impl.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Chunked variant of java.io.ByteArrayOutputStream
 * @see java.io.ByteArrayOutputStream
 */
public class ChunkedByteArrayOutputStream extends java.io.OutputStream {
        
    /**
     * This is the default chunk size. It is also the limit above which write(InputStream) probes
     * for end of stream before allocating another chunk.
     */
    private static int DEFAULT_SIZE = 1024;
    protected LinkedList<byte[]> chunks;
    protected int count;
    protected int chunkSize;
    private boolean isClosed;

    public ChunkedByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }

    public ChunkedByteArrayOutputStream(int chunkSize) {
        this.chunks = new LinkedList<byte[]>();
        this.count = 0;
        this.isClosed = false;
        // Zero or negative sizes are rejected, since count % chunkSize needs a positive divisor.
        if (chunkSize > 0) {
            this.chunkSize = chunkSize;
        } else {
            throw new IllegalArgumentException("Negative or 0 chunk size: " + chunkSize);
        }
    }

    /**
     * @see java.io.OutputStream#write()
     */
    synchronized public void write(int b) throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        // Example with chunkSize 4: after 4 bytes, count is 4 and chunkOff is 0, so a fresh chunk
        // is added for the fifth byte.
        int chunkOff = count % chunkSize;
        if (chunkOff == 0) {
            chunks.add(new byte[chunkSize]);
        }
        chunks.getLast()[chunkOff] = (byte) b;
        count++;
    }

    /**
     * @see java.io.OutputStream#write()
     */
    synchronized public void write(byte[] b, int off, int len) throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        // We are supposed to throw an IndexOutOfBoundsException 
        // if the range is not valid
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }        
        // Copies in pieces that fit the last chunk. For example, with chunkSize 1024, count 1000
        // and len 100, it copies 24 bytes into the current chunk and then 76 into a new one.
        while (len > 0) {
            int chunkOff = count % chunkSize;
            if (chunkOff == 0) {
                chunks.add(new byte[chunkSize]);
            }
            int chunkAvail = chunkSize - chunkOff;
            int copyLen = (len < chunkAvail) ? len : chunkAvail;
            System.arraycopy(b,off,chunks.getLast(),chunkOff,copyLen);
            count += copyLen;
            off += copyLen;
            len -= copyLen;                    
        }
    }

    synchronized public void write(InputStream is) throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        // Reads directly into the chunks; a chunk is only appended once data was read into it
        int chunkOff = count % chunkSize;
        byte[] buf;
        if (chunkOff == 0) {
            buf = new byte[chunkSize];
        } else {
            buf = chunks.getLast();
        }
        int len;
        // Stops when read returns 0 or -1. For chunk sizes up to DEFAULT_SIZE, a full chunk is
        // followed by a new buffer that is added to chunks only if more data is read into it.
        while (((len = is.read(buf,chunkOff,chunkSize - chunkOff)) > 0)) {
            if (chunkOff == 0) {
                chunks.add(buf);
            }
            count += len;
            chunkOff += len;
            if (chunkOff == chunkSize) {
                if (chunkSize <= DEFAULT_SIZE) {
                    buf = new byte[chunkSize];
                    chunkOff = 0;
                } else {
                    // Chunk is full: probe the next byte so that no
                    // large empty chunk is allocated at the end of the stream
                    int nextByte = is.read();
                    if (nextByte < 0) {
                        break;
                    }
                    buf = new byte[chunkSize];
                    buf[0] = (byte) nextByte;
                    chunks.add(buf);
                    count++;
                    chunkOff = 1;
                }
            }            
        }        
    }
    
    synchronized public void write(InputStream is, int length) throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        int chunkOff = count % chunkSize;
        byte[] buf;
        if (chunkOff == 0) {
        	buf = new byte[chunkSize];
        } else {
        	buf = chunks.getLast();
        }
        // Reads at most length bytes in total and stops early at end of stream, leaving count at
        // what was actually read. A new buffer is allocated only while bytes remain to be read.
        while (length > 0) {
        	int len = is.read(buf, chunkOff, Math.min(length, chunkSize - chunkOff));
             if (len < 0) {
                 break;
             }
             if (chunkOff == 0) {
             	chunks.add(buf);
             }
             count += len;
             chunkOff += len;
             length -= len;
             if (chunkOff >= chunkSize) {
                 if (length > 0) {
                 	buf = new byte[chunkSize];
                 }
                 chunkOff = 0;
             }
        }
    }

    synchronized public void writeTo(OutputStream out) throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }
        Iterator i = chunks.iterator();
        int pos = 0;
        // Example with chunkSize 1024 and count 2500: writes 1024, 1024 and then 452 bytes.
        while (pos < count) {
             byte[] buf = (byte[]) i.next();
             out.write(buf, 0, count-pos<chunkSize?count-pos:chunkSize);
             pos += chunkSize;
        }                
    }
    
    /**
     * Unlike close, this keeps the stream open, so writing can start again from an empty first
     * chunk.
     */
    synchronized public void reset() {  
        chunks.clear();
        count = 0;
    }

    synchronized public byte[] toByteArray() throws IOException {
        if (isClosed) {
            throw new IOException("Stream already closed.");
        }       
        // A single full chunk is returned without copying
        if ((chunks.size() == 1) && (count == chunkSize)) {
            // The caller gets the internal chunk itself, so changes to the returned array also
            // change the stream's content.
            return chunks.getFirst();
        }
        byte[] newbuf = new byte[count];
        Iterator i = chunks.iterator();
        int pos = 0;
        while (pos < count) {
            byte[] buf = (byte[]) i.next();
            System.arraycopy(buf,0,newbuf,pos,count-pos<chunkSize?count-pos:chunkSize);
            pos += chunkSize;                        
        }        
        return newbuf;
    }
    
    /**
     * Not synchronized; it reads count directly and reports 0 after reset or close.
     */
    public int size() {
        return count;
    }

    /**
     * Decodes with the platform default charset. A closed stream gives the text "closed stream"
     * instead of an exception.
     */
    public String toString() {
        try {
            return new String(toByteArray(),0,count);
        } catch (IOException e) {
            return "closed stream";
        }
    }        
    
    public String toString(String enc) throws UnsupportedEncodingException {
        try {
            return new String(toByteArray(),0,count,enc);
        } catch (IOException e) {
            return "closed stream";
        }
    }
    
    synchronized public void close() throws IOException {
        chunks.clear();
        count = 0;
        isClosed = true;
    }
}
