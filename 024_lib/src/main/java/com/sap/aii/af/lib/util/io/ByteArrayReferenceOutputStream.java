package com.sap.aii.af.lib.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This OutputStream implementation allows to obtain a byte array reference, which contains the bytes written to the
 * OutputStream. In contrast to ByteArrayOutputStream, you do not get a copy of the written data, just a reference to
 * the internal array of the OutputStream.
 */
public class ByteArrayReferenceOutputStream
    extends OutputStream
{

    /** Reference onto the internal array of a ByteArrayReferenceOutputStream. */
    public class ByteArrayReference
    {
        /** internal reference */
        private byte[] array_;

        /** length */
        private int length_;

        /**
         * Constructor.
         * 
         * @param array
         *            array reference
         * @param length
         *            length
         */
        protected ByteArrayReference( byte[] array, int length )
        {
            // The array is shared with the stream, not copied.
            array_ = array;
            length_ = length;
        }

        /**
         * Returns the internal byte array reference, possibly longer than {@link #length()}.
         * 
         * @return array array reference.
         */
        public byte[] getByteArray()
        {
            return array_;
        }

        /**
         * Returns the number of valid bytes in {@link #getByteArray()}.
         * 
         * @return length
         */
        public int length()
        {
            return length_;
        }

        /**
         * Sets the array and the number of valid bytes.
         * 
         * @param array
         *            array
         * @param length
         *            length
         */
        protected void setByteArray( byte[] array, int length )
        {
            array_ = array;
            length_ = length;
        }
    }

    /** default start value for the internal buffer */
    private static final int DEFAULT_INITIAL_SIZE = 32;

    /** internal buffer */
    private byte[] buffer_;

    /** number of valid bytes in buffer_ */
    private int count_;

    /** reference handed out by toByteArrayReference() */
    private ByteArrayReference ref_;

    /** Constructor. */
    public ByteArrayReferenceOutputStream()
    {
        this( DEFAULT_INITIAL_SIZE );
    }

    /**
     * Constructor.
     * 
     * @param initialSize
     *            initial size of the internal buffer
     */
    public ByteArrayReferenceOutputStream( final int initialSize )
    {
        super();
        this.buffer_ = new byte[initialSize];
        this.count_ = 0;

        this.ref_ = new ByteArrayReference( this.buffer_, this.count_ );
    }

    /** {@inheritDoc} */
    public synchronized void write( int b )
        throws IOException
    {
        if ( this.count_ + 1 > this.buffer_.length )
        {
            // The buffer doubles, or grows to the exact size needed if that is larger. For
            // example, with 32 bytes full, one more byte gives 64. A buffer of length 0 grows to
            // count_ + 1.
            byte[] newBuf = new byte[Math.max( this.buffer_.length << 1, this.count_ + 1 )];
            System.arraycopy( this.buffer_, 0, newBuf, 0, this.count_ );
            this.buffer_ = newBuf;
        }
        // The int is narrowed to its low 8 bits, as the OutputStream contract requires.
        this.buffer_[this.count_++] = ( byte ) b;
    }

    /** {@inheritDoc} */
    public void write( byte[] b )
        throws IOException
    {
        this.write( b, 0, b.length );
    }

    /** {@inheritDoc} */
    public synchronized void write( byte[] b, int off, int len )
        throws IOException
    {
        // An empty write returns before any growth or copying, whatever the offset.
        if ( len == 0 )
        {
            return;
        }
        if ( this.count_ + len > this.buffer_.length )
        {
            // For example, with 32 of 32 bytes used and len 100, the new buffer is max(64, 132) =
            // 132 bytes.
            byte[] newBuf = new byte[Math.max( this.buffer_.length << 1, this.count_ + len )];
            System.arraycopy( this.buffer_, 0, newBuf, 0, this.count_ );
            this.buffer_ = newBuf;
        }
        System.arraycopy( b, off, this.buffer_, this.count_, len );
        this.count_ += len;
    }

    /**
     * Sets the stream length to 0, so configures for a new write. Note that the internal buffer is not shrunk; its
     * already allocated memory is reused by subsequent writes.
     */
    public void reset()
    {
        // Unsynchronized. Old bytes stay in the buffer but lie beyond count_, so they are ignored.
        this.count_ = 0;
    }

    /**
     * Returns a reference onto the internal array as a {@link ByteArrayReferenceOutputStream.ByteArrayReference},
     * without copying the data. The same, updated instance is returned every time this method gets invoked. The
     * {@link ByteArrayReference} itself is not synchronized, and since it references the internals of this stream,
     * later writes to the stream affect the referenced data.
     * 
     * @return ByteArrayReference
     */
    public synchronized ByteArrayReference toByteArrayReference()
    {
        // The shared reference is refreshed here, because growth in write replaces buffer_ and
        // leaves earlier references pointing at the old array.
        this.ref_.setByteArray( this.buffer_, this.count_ );
        return this.ref_;
    }

}
