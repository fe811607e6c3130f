package com.sap.aii.adapter.file.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * The MaxSizeInputStream throws an IOException when a read fails due to
 * exceeding the configured maximum size for files.
 */
public class MaxSizeInputStream extends InputStream {
  private InputStream in_;
  private int maxSize_;
  /**
   * An int count limits use to sizes below 2 GB; past Integer.MAX_VALUE the total would wrap
   * around.
   */
  private int curSize_;

  /**
   * Construct the maximum size document input stream.
   * @param in the source input stream.
   * @param maxSize maximum allowed size to read
   */
  public MaxSizeInputStream(InputStream in, int maxSize) {
    in_ = in;
    maxSize_ = maxSize;
    curSize_ = 0;
  }

  /**
   * Reads the next byte of data from the input stream. The value byte
   * is returned as an int in the range 0 to 255. If no byte is
   * available because the end of the stream has been reached,
   * the value -1 is returned. This method blocks until input
   * data is available, the end of the stream is detected, or
   * an exception is thrown.
   * @return the next byte of data, or -1 if there is end of stream.
   * @throws IOException   if an I/O error occurs.
   */
  public int read() throws IOException {
    int result = in_.read();
    if (result > -1) {
      // The byte that crosses the limit is still counted, so the check throws on the first byte
      // over maxSize_.
      curSize_++;
    }

    checkSize();

    return result;
  }

  /**
   * Reads some number of bytes from the input stream and stores them into
   * the buffer array b. The number of bytes actually read is
   * returned as an integer. This method blocks until input data is
   * available, end of file is detected, or an exception is thrown.
   *
   * If the length of b is zero, then no bytes are read and 0
   * is returned; otherwise, there is an attempt to read at least one
   * byte. If no byte is available because the stream is at end of file,
   * the value -1 is returned; otherwise, at least one byte is read
   * and stored into b.
   *
   * @param b  the buffer into which the data is read.
   * @return the total number of bytes read into the buffer, or
   *         -1 if there is end of file.
   * @exception  IOException If an I/O error occurs.
   */
  public int read(byte[] b) throws IOException {
    // Goes through this.read(b, off, len), so the bytes are counted there only once; the second
    // checkSize adds no count.
    int result = this.read(b, 0, b.length);

    checkSize();

    return result;
  }

  /**
   * Reads up to len bytes of data from the input stream into
   * an array of bytes.  An attempt is made to read as many as
   * len bytes, but a smaller number may be read, possibly zero.
   * The number of bytes actually read is returned as an integer.
   *
   * This method blocks until input data is available, end of file is
   * detected, or an exception is thrown.
   *
   * If len is zero, then no bytes are read and 0 is returned;
   * otherwise, there is an attempt to read at least one byte. If no
   * byte is available because the stream is at end of file, the
   * value -1 is returned; otherwise, at least one byte is read and
   * stored into b.
   *
   * The first byte read is stored into element b[off], the next one
   * into b[off+1], and so on. The number of bytes read is, at most,
   * equal to len. Let k be the number of bytes actually read; these
   * bytes will be stored in elements b[off] through b[off+k-1],
   * leaving elements b[off+k] through b[off+len-1] unaffected.
   *
   * In every case, elements b[0] through b[off] and elements
   * b[off+len] through b[b.length-1] are unaffected.
   *
   * @param b  the buffer into which the data is read.
   * @param off the start offset in the destination array b
   * @param len the maximum number of bytes read.
   * @return the total number of bytes read into the buffer, or
   *             -1 if there is end of file.
   * @throws IOException If an I/O error occurs.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    int result =  in_.read(b, off, len);
    // Zero and -1 results add nothing, so end of stream never trips the limit.
    if (result > 0) {
      curSize_ += result;
    }

    checkSize();

    return result;
  }

  // resets the underlying stream and restarts the size count
  public synchronized void reset() throws IOException {
    // Unlike other wrappers here, reset is passed on to in_; the count starts again from 0 even
    // though bytes before the mark were counted.
    in_.reset();
    curSize_ = 0;
  }

  /**
   * Closes the input stream and releases any system resources
   * associated with the stream.
   *
   * @throws IOException if an I/O error occurs.
   */
  public void close() throws IOException {
    in_.close();
  }

  private void checkSize() throws IOException {
    // A maxSize_ of 0 or less turns the limit off. With a limit of 100, reading 100 bytes passes
    // and the 101st throws.
    if (maxSize_ > 0 && curSize_ > maxSize_) {
      // in_ is closed before the throw, so the caller cannot go on reading past the limit.
      in_.close();
      throw new IOException("The input file has exceeded the maximum size of " + maxSize_ + " bytes");
    }
  }
}
