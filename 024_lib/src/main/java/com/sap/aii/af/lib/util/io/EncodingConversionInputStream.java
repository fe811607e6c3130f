package com.sap.aii.af.lib.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

/**
 * An InputStream implementation which reads characters from a {@link Reader} and returns them encoded in the target
 * encoding.
 * <ul>
 * <li>characters are read from the reader in blocks of {@link #BUF_SIZE} into a private buffer</li>
 * <li>each block is encoded by an {@link OutputStreamWriter} into a {@link ByteArrayReferenceOutputStream}, whose
 * internal array is reused over multiple blocks</li>
 * <li>updateBuffer is called at the beginning of the read operations and fetches the next block once all encoded bytes
 * have been consumed</li>
 * <li>the encoded bytes are kept in res_ and the position within them in pos_</li>
 * <li>then, for each read invocation, the bytes are copied to the given byte array</li>
 * </ul>
 */
public class EncodingConversionInputStream
    extends InputStream
{

    /** size of the character buffer and the initial size of the byte buffer */
    private static final int BUF_SIZE = 8192;

    /** underlying reader */
    private Reader in_;

    /** target encoding */
    private String encoding_;

    /** character buffer */
    private char[] buf_;

    /** read position within res_ */
    private int pos_;

    /** whether the reader is exhausted */
    private boolean eof_;

    /** whether this stream has been closed */
    private boolean closed_;

    /** receives the encoded bytes */
    private ByteArrayReferenceOutputStream baros_;

    /** encoded bytes of the current block */
    private ByteArrayReferenceOutputStream.ByteArrayReference res_;

    /** encodes the characters into baros_ */
    private OutputStreamWriter out_;

    /**
     * Constructor.
     * 
     * @param in
     *            in
     * @param encoding
     *            encoding
     * @throws IOException
     *             if an IO error occurs
     */
    public EncodingConversionInputStream( final Reader in, final String encoding )
        throws IOException
    {
        super();
        this.in_ = in;
        this.buf_ = new char[BUF_SIZE];
        this.pos_ = 0;
        this.encoding_ = encoding;
        this.eof_ = false;
        this.closed_ = false;
        this.baros_ = new ByteArrayReferenceOutputStream( BUF_SIZE );
        // The initial reference has length 0, so the first read triggers a refill.
        this.res_ = this.baros_.toByteArrayReference();
        this.out_ = new OutputStreamWriter( this.baros_, this.encoding_ );
    }

    /**
     * Gets the next byte from the underlying {@link Reader}.
     * 
     * @return int
     * @throws IOException
     *             if an IO error occurs
     */
    public int read()
        throws IOException
    {
        updateBuffer();
        if ( this.pos_ < this.res_.length() )
        {
            // Masked to 0..255 so that a byte like 0xFF is not returned as -1, which would look
            // like end of stream.
            return this.res_.getByteArray()[this.pos_++] & 0xff;
        }
        else if ( this.eof_ )
        {
            return -1;
        }
        else
        {
            // Reached only if a refill produced no bytes, for example when the reader returned 0
            // characters.
            throw new IOException( "updateBuffer() did not update the buffer" );
        }
    }

    /**
     * Gets the bytes from the underlying {@link Reader}.
     * 
     * @param b
     *            b
     * @return int
     * @throws IOException
     *             if an IO error occurs
     */
    public int read( byte[] b )
        throws IOException
    {
        return this.read( b, 0, b.length );
    }

    /**
     * Gets the bytes off from the underlying {@link Reader}.
     * 
     * @param b
     *            b
     * @param off
     *            off
     * @param len
     *            len
     * @return int
     * @throws IOException
     *             if an IO error occurs
     */
    public int read( byte[] b, int off, int len )
        throws IOException
    {
        updateBuffer();
        if ( this.pos_ < this.res_.length() )
        {
            // Returns at most one block's remaining bytes per call, even if len asks for more.
            int length = Math.min( len, this.res_.length() - this.pos_ );
            System.arraycopy( this.res_.getByteArray(), this.pos_, b, off, length );
            this.pos_ += length;
            return length;
        }
        else if ( this.eof_ )
        {
            return -1;
        }
        else
        {
            throw new IOException( "updateBuffer() did not update the buffer" );
        }
    }

    /** {@inheritDoc} */
    public int available()
        throws IOException
    {
        updateBuffer();
        return this.res_.length() - this.pos_;
    }

    /**
     * Refills the encoded bytes from the reader once all of them have been consumed. The output stream is reset before
     * every refill, so that its already allocated internal array is reused. Sets eof_ when the reader is exhausted.
     * 
     * @throws IOException
     *             if close() was already invoked for this stream or an IOException gets rethrown
     */
    private void updateBuffer()
        throws IOException
    {
        if ( this.closed_ )
        {
            throw new IOException( "stream already closed" );
        }
        else if ( this.eof_ )
        {
            return;
        }
        else if ( this.pos_ >= this.res_.length() )
        {
            int len = this.in_.read( this.buf_ );
            if ( len == -1 )
            {
                this.eof_ = true;
                return;
            }
            else
            {
                // The reset must come before writing, because the previous block's bytes were
                // fully consumed and the array is reused.
                this.baros_.reset();
                this.out_.write( this.buf_, 0, len );
                // The flush pushes the encoder's pending bytes into baros_. Without it, res_ could
                // miss or lag behind the block's output.
                this.out_.flush();
                // The reference is taken again because the write may have grown the buffer to a
                // new array.
                this.res_ = this.baros_.toByteArrayReference();
                this.pos_ = 0;
            }
        }
    }

    /** {@inheritDoc} */
    public void close()
        throws IOException
    {
        if ( this.closed_ )
        {
            return;
        }
        else
        {
            this.in_.close();
            // Closing the writer also closes baros_. The explicit close of baros_ afterwards is a
            // no-op from OutputStream.
            this.out_.close();
            this.baros_.close();
            // The fields are nulled so that the closed_ check in updateBuffer guards every later
            // read.
            this.buf_ = null;
            this.res_ = null;
            this.out_ = null;
            this.baros_ = null;
            this.closed_ = true;
        }
    }
}
