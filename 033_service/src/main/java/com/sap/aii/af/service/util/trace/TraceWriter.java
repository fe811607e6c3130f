package com.sap.aii.af.service.util.trace;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.Trace;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Adapts Writer output to trace entries, one entry per line, each prefixed and written under the
 * given signature and category.
 */
public class TraceWriter extends Writer {
    private Trace trace;

    /**
	 * Stores the current line until it is complete
	 */
    private StringWriter message;

    /**
	 * A prefix to prepend to each message written to trace.
	 */
    private String prefix;

    private Category category;

    private int severity;

    private boolean closed;

    private String signature;

    public TraceWriter(String versionString, String signature, String prefix, Category category, int severity) {
        trace = new Trace(versionString);
        this.prefix = prefix;
        this.category = category;
        this.severity = severity;
        this.signature = signature;
        this.closed = false;
        message = new StringWriter();
    }

    /**
	 * @see Writer#close()
	 */
    public void close() throws IOException {
        flush();
        closed = true;
    }

    /**
	 * Writes the buffered line to trace at the configured severity
	 * (100 debug, 300 info, 400 warning, 500 error, 600 fatal).
	 * 
	 * @see Writer#flush()
	 */
    public void flush() throws IOException {
        // Unlike many writers, flushing after close throws, so a second close also throws.
        if (closed) throw new IOException("TraceWriter already closed");
        // An empty buffer writes nothing, so blank lines and bare line feeds never produce empty
        // entries.
        if (message.getBuffer().length() > 0) {
            if (trace.beLogged(severity)) {
                // Severities other than 100, 300, 400, 500 and 600 are silently dropped, though
                // the buffer is still cleared.
                if (severity == 100) trace.debugT(signature, category, prefix + message.toString()); else if (severity == 300) trace.infoT(signature, category, prefix + message.toString()); else if (severity == 400) trace.warningT(signature, category, prefix + message.toString()); else if (severity == 500) trace.errorT(signature, category, prefix + message.toString()); else if (severity == 600) trace.fatalT(signature, category, prefix + message.toString());
            }
            // A fresh buffer per line keeps the next entry from carrying the previous text.
            message = new StringWriter();
        }
    }

    /**
	 * Buffers characters until a line feed, which flushes the line to trace.
	 * Carriage returns are dropped.
	 * 
	 * @see Writer#write(char[], int, int)
	 */
    public void write(char[] cbuf, int off, int len) throws IOException {
        if (closed) throw new IOException("TraceWriter already closed");
        // When the severity is not enabled, characters are discarded rather than buffered, so no
        // memory grows for suppressed output.
        if (!(trace.beLogged(severity))) return;
        for (int i = off; i < off + len; i++) {
            // Dropping carriage returns makes "\r\n" and "\n" endings yield the same entry.
            if (cbuf[i] == '\r') {
                continue;
            }
            if (cbuf[i] == '\n') {
                flush();
            } else {
                message.write(cbuf[i]);
            }
        }
    }
}
