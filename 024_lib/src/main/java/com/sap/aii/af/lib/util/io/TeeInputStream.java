package com.sap.aii.af.lib.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class reads from the input stream and writes the same contents to the output stream.
 */
public class TeeInputStream
    extends InputStream
{

    /** The input stream to read input from. */
    private InputStream in_;

    /** The output stream to write the contents to. */
    private OutputStream out_;

    /**
     * Constructor.
     * 
     * @param in
     *            the input stream, which gets copied.
     * @param out
     *            the output stream, where the read contents of <code>in</code> get written.
     */
    public TeeInputStream( final InputStream in, final OutputStream out )
    {
        super();
        this.in_ = in;
        this.out_ = out;
    }

    /** {@inheritDoc} */
    public int available()
        throws IOException
    {
        return this.in_.available();
    }

    /** {@inheritDoc} */
    public void close()
        throws IOException
    {
        try
        {
            this.in_.close();
        }
        finally
        {
            // The output is flushed and closed even if closing the input fails.
            this.out_.flush();
            this.out_.close();
        }
    }

    /** {@inheritDoc} */
    public int read()
        throws IOException
    {
        int result = this.in_.read();
        if ( result > -1 )
        {
            this.out_.write( result );
        }

        return result;
    }

    /** {@inheritDoc} */
    public int read( byte[] b )
        throws IOException
    {

        int result = this.in_.read( b );

        if ( result > -1 )
        {
            // Only the bytes actually read are forwarded. A read of 0 writes nothing, and -1
            // writes nothing.
            this.out_.write( b, 0, result );
        }

        return result;
    }

    /** {@inheritDoc} */
    public int read( byte[] b, int off, int len )
        throws IOException
    {

        int result = this.in_.read( b, off, len );

        if ( result > -1 )
        {
            this.out_.write( b, off, result );
        }

        return result;
    }

    /** {@inheritDoc} */
    public long skip( long n )
        throws IOException
    {
        // Skipped bytes are not copied to the output, so it will lack them.
        return this.in_.skip( n );
    }
}
