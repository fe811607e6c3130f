package com.sap.aii.adapter.file.io;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.InputStream;

/**
 * The counting input stream counts the number of bytes read from and
 * skipped in the underlying input stream.
 */
public class CountingInputStream extends InputStream {

	public static final String VERSION_ID =
		"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/io/CountingInputStream.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final String VERSION = "1915";

	/**
	 * Read and skip counts are kept apart, so getBytesRead() never includes skipped bytes.
	 */
	private InputStream in_;
	private long bytesRead_;

	private long bytesSkipped_;

	/**
	 * Construct a document input stream.
	 * @param in the source input stream.
	 */
	public CountingInputStream(InputStream in) {
		in_ = in;
		bytesRead_ = 0;
		bytesSkipped_ = 0;
	}

	/**
	 * Construct a document input stream that takes an pre-existing read count.
	 * @param in the source input stream.
	 * @param docSize number of bytes already read by the stream
	 */
	public CountingInputStream(InputStream in, long docSize) {
		in_ = in;
		// docSize seeds the read count, so getBytesRead() reports the running total; with 100
		// bytes already read and 50 more read here, it returns 150.
		bytesRead_ = docSize;
		bytesSkipped_ = 0;
	}

	/**
	 * Returns the number of bytes read by the document input stream
	 * @return number of bytes read
	 */
	public long getBytesRead() {
		return bytesRead_;
	}

	/**
	 * Returns the number of bytes skipped by the document input stream
	 * @return number of bytes skipped
	 */
	public long getBytesSkipped() {
		return bytesSkipped_;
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
		// End of stream (-1) is not counted, so reading past the end leaves the count unchanged.
		if (result > -1) {
			bytesRead_++;
		}
		return result;
	}

	/**
	 * Reads some number of bytes from the input stream and stores them into
	 * the buffer array b. The number of bytes actually read is
	 * returned as an integer. This method blocks until input data is
	 * available, end of file is detected, or an exception is thrown.
	 * If the length of b is zero, then no bytes are read and 0
	 * is returned; otherwise, there is an attempt to read at least one
	 * byte. If no byte is available because the stream is at end of file,
	 * the value -1 is returned; otherwise, at least one byte is read
	 * and stored into b.
	 * @param b  the buffer into which the data is read.
	 * @param off the start offset of the data.
	 * @param len the maximum number of bytes to read.
	 * @return the total number of bytes read into the buffer, or
	 *         -1 if there is end of file.
	 * @throws IOException If an I/O error occurs.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int result = in_.read(b, off, len);
		// A zero-length read adds 0 and -1 adds nothing, so the count only grows by bytes actually
		// delivered.
		if (result > -1) {
			bytesRead_ += result;
		}
		return result;
	}

	/**
	 * Reads some number of bytes from the input stream and stores them into
	 * the buffer array b. The number of bytes actually read is
	 * returned as an integer. This method blocks until input data is
	 * available, end of file is detected, or an exception is thrown.
	 * If the length of b is zero, then no bytes are read and 0
	 * is returned; otherwise, there is an attempt to read at least one
	 * byte. If no byte is available because the stream is at end of file,
	 * the value -1 is returned; otherwise, at least one byte is read
	 * and stored into b.
	 * @param b  the buffer into which the data is read.
	 * @return the total number of bytes read into the buffer, or
	 *         -1 if there is end of file.
	 * @throws IOException If an I/O error occurs.
	 */
	public int read(byte[] b) throws IOException {
		// Delegates to in_.read(b) rather than read(b, 0, b.length), so each path counts its bytes
		// once.
		int result = in_.read(b);
		if (result > -1) {
			bytesRead_ += result;
		}
		return result;
	}

	/**
	 * Skips over and discards n bytes of data from this input stream.
	 * @param n the number of bytes to be skipped.
	 * @return the actual number of bytes skipped.
	 * @exception IOException  if an I/O error occurs.
	 */
	public long skip(long n) throws IOException {
		long result = in_.skip(n);
		// Skipped bytes go to a separate counter and never into bytesRead_.
		if (result > -1) {
			bytesSkipped_ += result;
		}
		return result;
	}

	/**
	 * Always returns false
	 * @return false
	 */
	public boolean markSupported() {
		// Mark and reset are refused even if in_ supports them, because a reset would rewind the
		// stream without rewinding the counters.
		return false;
	}

	/**
	 * Does not mark the stream
	 * @param readlimit the maximum limit of bytes that can be read before
	 */
	public synchronized void mark(int readlimit) {
	}

	/**
	 * Will not reset the stream
	 * @throws IOException mark/reset not supported
	 */
	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported");
	}

	/**
	 * Closes the document input stream and releases any system resources
	 * associated with the stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public void close() throws IOException {
		// Closing closes the wrapped stream too; the counters stay readable afterwards.
		in_.close();
	}
}
