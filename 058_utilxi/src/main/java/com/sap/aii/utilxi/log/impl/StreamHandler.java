/*
 * Prints each message as one line to an output stream, using the stream directly when it is
 * already a PrintStream and otherwise wrapping it in an auto-flushing PrintStream.
 */
package com.sap.aii.utilxi.log.impl;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A handler which writes all log entries to a stream (System.err eg.)
 */

public class StreamHandler extends Handler {

	private OutputStream out;
	private PrintStream pout;

	public StreamHandler(String name, OutputStream out) {
		super(name);
		setOutputStream(out);
	}

	public StreamHandler(OutputStream out) {
		this(null, out);
	}

	public void publish(String message) {
		pout.println(message);
	}

	public void close() {
		// Only a wrapper created here is closed, which also closes the stream it wraps; a
		// PrintStream that was passed in stays open.
		if (pout != out) pout.close();
	}

	protected void setOutputStream(OutputStream out) {
		if (out instanceof PrintStream)
			this.pout =
				(PrintStream) (this.out = out);
		else
			this.pout = new PrintStream(
				this.out = out, true);
	}

	protected OutputStream getOutputStream() {
		return out;
	}
}
