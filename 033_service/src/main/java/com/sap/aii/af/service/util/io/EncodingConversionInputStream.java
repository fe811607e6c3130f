/*
 * Exposes the characters of a Reader as bytes in the given encoding. Chunks of up to 8192 chars go
 * through an OutputStreamWriter into a ByteArrayReferenceOutputStream, and the read methods hand
 * out bytes from the shared reference res_ starting at pos_. updateBuffer refills only after every
 * converted byte has been consumed, and once the stream is closed any read or available call
 * throws.
 */
package com.sap.aii.af.service.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class EncodingConversionInputStream extends InputStream
{
    private static final int BUF_SIZE = 8192;

    private Reader in_;
    private OutputStreamWriter out_;
    private String encoding_;
    private char[] buf_;
    private int pos_;
    private boolean eof_;
    private boolean closed_;
    private ByteArrayReferenceOutputStream baros_;
    private ByteArrayReferenceOutputStream.ByteArrayReference res_;

    public EncodingConversionInputStream(Reader in, String encoding)
        throws IOException
    {
        in_ = in;
        buf_ = new char[BUF_SIZE];
        pos_ = 0;

        encoding_ = encoding;
        eof_ = false;
        closed_ = false;

        baros_ = new ByteArrayReferenceOutputStream(BUF_SIZE);
        // The reference starts with length 0, so the first read always makes updateBuffer fetch a
        // chunk.
        res_ = baros_.toByteArrayReference();

        out_ = new OutputStreamWriter(baros_, encoding_);
    }

    public int read()
        throws IOException
    {
        updateBuffer();

        if (pos_ < res_.length()) {
            // The mask maps the signed byte to 0..255, so -1 is left to mean end of stream.
            return res_.getByteArray()[pos_++] & 0xFF;
        } else if (eof_) {
            return -1;
        } else {

            // internal error: should not happen
            throw new IOException("updateBuffer() did not update the buffer");
        }
    }

    public int read(byte[] b)
        throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len)
        throws IOException
    {
        updateBuffer();

        if (pos_ < res_.length()) {
            // Copies no more than remains, e.g. 100 pending bytes and len 4096 return 100.
            int length = Math.min(len, res_.length() - pos_);

            System.arraycopy(res_.getByteArray(), pos_, b, off, length);

            pos_ += length;

            return length;
        } else if (eof_) {
            return -1;
        } else {

            // internal error: should not happen
            throw new IOException("updateBuffer() did not update the buffer");
        }
    }

    public int available()
        throws IOException
    {
        updateBuffer();

        // At end of stream this reports 0.
        if (eof_ && (res_.length() - pos_) == 0) {
            return 0;
        }

        return res_.length() - pos_;
    }

    private void updateBuffer()
        throws IOException
    {
        if (closed_) {
            throw new IOException("stream already closed");
        } else if (eof_) {
            return;
        }

        // Refills only once pos_ has reached the end, because the reset below overwrites bytes not
        // yet read.
        if (pos_ >= res_.length()) {
            int len = in_.read(buf_);

            if (len == -1) {
                eof_ = true;
                return;
            }

            baros_.reset();

            out_.write(buf_, 0, len);
            // The flush pushes the writer's encoded bytes into baros_; without it the new
            // reference could still hold length 0.
            out_.flush();

            // The reference is taken again because growing may have replaced the array.
            res_ = baros_.toByteArrayReference();

            pos_ = 0;
        }
    }

    public void close()
        throws IOException
    {
        if (closed_) {
            return;
        }

        in_.close();
        out_.close();
        baros_.close();

        buf_ = null;
        res_ = null;
        out_ = null;
        baros_ = null;

        closed_ = true;
    }
}
