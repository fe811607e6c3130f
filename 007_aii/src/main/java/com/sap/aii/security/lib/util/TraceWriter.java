package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This writer passes data given to its write-method(s) to Logging API trace.
 */
public class TraceWriter extends Writer {
	private StringWriter message_;
	private boolean closed_;
	private Location trace_;
	private String prefix_;
	private Category category_;
	private int severity_;

	public TraceWriter(Class location, String prefix, Category category, int severity) {
		  trace_ = Location.getLocation(location);
		  prefix_ = prefix;
		  category_ = category;
		  severity_ = severity;
		  closed_ = false;
		  message_ = new StringWriter();
	}

	/** close this writer */
	public void close() {
		closed_ = true;
	}

	/**
	 * Causes any buffered data to be written out.
	 */
	public void flush() throws IOException {
		// After close() both flush and write throw, so the last buffered line is lost unless
		// flushed first.
		if (closed_) {
			throw new IOException("TraceWriter already closed");
		}
		// If something has been written in buffer flush it
		if (message_.getBuffer().length() > 0) {
			if (trace_.beLogged(severity_)) {
				  trace_.logT(severity_, category_, prefix_+message_);
			 }
			 message_ = new StringWriter();
		}
	}

	public void write(char[] cbuf, int offs, int len) throws IOException {
		if (closed_) {
			throw new IOException("TraceWriter already closed");
		}
		// Don't write anything if we won't log it.
		if (!trace_.beLogged(severity_)) {
			return;
		}
		// write character by character to buffer
		for (int i=offs; i<offs+len; i++) {
			// ignore CR
			if (cbuf[i] == '\r') {
				continue;
			}
			// flush this buffer on newline and skip
			else if (cbuf[i] == '\n') {
				 flush();
			} else {
				 message_.write(cbuf[i]);
			}
		}
	}
}
