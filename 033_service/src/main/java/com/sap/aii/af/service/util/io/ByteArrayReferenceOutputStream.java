package com.sap.aii.af.service.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Growable byte sink whose contents can be handed out through a shared ByteArrayReference instead
 * of being copied; the reference stays valid only until the next write or reset.
 */
public class ByteArrayReferenceOutputStream extends OutputStream
{
    private byte[] buffer_;
    private int count_;
    private ByteArrayReference ref_;
    
	private static final int DEFAULT_INITIAL_SIZE = 32;

    
    public ByteArrayReferenceOutputStream()
    {
        this(DEFAULT_INITIAL_SIZE);
    }
    
    public ByteArrayReferenceOutputStream(int initialSize)
    {
        buffer_ = new byte[ initialSize ];
        count_ = 0;
        // The reference exists from construction on, but its array and length stay stale until
        // toByteArrayReference() refreshes them.
        ref_ = new ByteArrayReference( buffer_, count_ );
    }
    
    /**
     * Equivalent to <code>ByteArrayOutputStream.write(int)</code>.
     */
    public synchronized void write( int b )
        throws IOException
    {
        // adjust the internal buffer size if necessary
        if ( count_ + 1 > buffer_.length)
        {
            // Grows by doubling, or to exactly the needed size if that is larger; for example a
            // 32-byte buffer holding 32 bytes grows to 64.
            byte [] newBuf =
                new byte[Math.max(buffer_.length << 1, count_+1)];
            // Only the count_ valid bytes are carried over; references handed out earlier keep
            // pointing at the old array.
            System.arraycopy(buffer_,0,newBuf,0,count_);
            buffer_ = newBuf;
        }
                                                                       
        // write the byte
        buffer_[count_++] = (byte)b;
    }

    /**
     * Equivalent to <code>ByteArrayOutputStream.write(byte[])</code>.
     */
    public void write( byte[] b )
        throws IOException
    {
        write(b, 0, b.length);
    }
    
    /**
     * Equivalent to <code>ByteArrayOutputStream.write(byte[],int,int)</code>.
     */
    public synchronized void write(byte b[], int off, int len)
        throws IOException
    {
        // An empty write returns before any growth check, so it never reallocates.
        if (len == 0)
            return;
                                                                             
        // adjust the internal buffer size if necessary
        if (count_ + len > buffer_.length)
        {
            // Doubling alone may be too small for one large write: 32 bytes held plus 100 more
            // gives max(64, 132) = 132.
            byte [] newBuf = new byte[Math.max(buffer_.length << 1, count_+len)];
            System.arraycopy(buffer_,0,newBuf,0,count_);
            buffer_ = newBuf;
        }
                                                                             
        // write the bytes
        System.arraycopy(b, off, buffer_, count_, len);
        count_ += len;
    }

	/**
	 * Discards all bytes written to this stream and reuses the stream in order to accept a new sequence
	 * of bytes.
	 */
    public void reset()
    {
        // The buffer is kept and overwritten in place, so a reference handed out earlier sees its
        // bytes change on the next write.
        count_ = 0;
    }

	/**
	 * Returns a reference to the buffered output byte array and the current length.
	 * Subsequent data written to this stream will cause the original byte array to be modified!
	 * @return	reference to the internal buffer, containing all bytes written to this stream
	 */
    public synchronized ByteArrayReference toByteArrayReference()
    {
		// Refreshes the single shared reference object; every caller gets the same instance, so
		// earlier callers see the new array and length too.
		ref_.setByteArray( buffer_, count_ );
        return ref_;
    }
    
    /**
     * A ByteArrayReference encapsulates a byte[] and a length and
     * allows the sharing of the data to avoid copying data unnecessarily.
     */
    public class ByteArrayReference
    {
        private byte[] array_;
        private int length_;
        
        protected ByteArrayReference( byte[] array, int length )
        {
            array_ = array;
            length_ = length;
        }
        
        public byte[] getByteArray() { return array_; }
        
        public int length() { return length_; }
        
        /**
         * Allows the re-setting of the array and length, to establish
         * a new reference.
         */
        protected void setByteArray( byte[] array, int length )
        {
            array_ = array;
            length_ = length;
        }
    }
}
