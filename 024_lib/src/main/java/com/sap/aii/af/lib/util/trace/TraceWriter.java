package com.sap.aii.af.lib.util.trace;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class is intended to be used as an adapter between classes which want to write tracing information
 * to their own Writer (like java.io.PrintWriter for printStackTrace(PrintWriter) methods), and methods of
 * the com.sap.aii.af.lib.trace.Trace class for tracing, which require tracing messages.
 *
 */
public class TraceWriter
	extends Writer
{
	private String signature_;
	private String prefix_;
	private com.sap.aii.af.lib.trace.Category category_;
	private int severity_;
	private Trace trace_;

	private boolean closed_;

	private StringWriter message_;

	/**
	 *
	 * @param versionString String to identify the version of the concrete trace point (NOT of the TraceWriter class!)<br>
	 * @param signature method signature that is to be used for the trace messages.<br>
	 * @param prefix String that is added to every line before the actual line contents.
	 * @param category Category that is to be used for the trace messages.
	 * @param severity Severity that is to be used for the trace messages, has to be
	 * com.sap.aii.af.lib.trace.Severity.DEBUG,
	 * com.sap.aii.af.lib.trace.Severity.INFO,
	 * com.sap.aii.af.lib.trace.Severity.WARNING,
	 * com.sap.aii.af.lib.trace.Severity.ERROR or
	 * com.sap.aii.af.lib.trace.Severity.FATAL.
	 *<br>
	 * If the methods that are used, produce tracing information with severity DEBUG, no tracing information is written
	 * at all if the tracing level is lower than DEBUG.<br>
	 * If the tracing level is high enough the information is written with method signature that is used in this constructor.
	 * If severity is higher than com.sap.aii.af.lib.trace.Severity.DEBUG it is compared to the current tacing level.<br>
	 * If the tracing level is higher than or equal to this value the tracing information is written.
	 * Depending on the severity the corresponding trace methods on the com.sap.aii.af.lib.trace.Trace class are used.
	 * If the tracing level is lower than the severity level no tracing information is produced.
	 *
	 */
	public TraceWriter(String versionString,
		String signature, String prefix, Category category, int severity)
	{
		super();
		trace_ = new Trace(versionString);
		prefix_ = prefix;
		category_ = category;
		severity_ = severity;
		signature_ = signature;
		closed_ = false;
		message_ = new StringWriter();
	}

	/**
	 * Cloeses the TraceWriter. I.e. calls the flush() operation and switches it to closed.
	 */
	public void close() throws IOException
	{
		// close flushes before setting closed, because flush throws once the writer is closed; a
		// second close throws IOException.
		flush();
		closed_ = true;
	}

	/**
	 * Writes the tracing information through the Trace object.
	 * For details on the methods used see the constructor.
	 */
	public void flush() throws IOException
	{
		if (closed_)
		{
			throw new IOException("TraceWriter already closed");
		}

		// An empty buffer writes nothing, so a blank line or a flush with no pending text produces
		// no trace entry.
		if (message_.getBuffer().length() > 0)
		{
			if (trace_.beLogged(severity_))
			{
				// 100, 300, 400, 500 and 600 are the severity values this writer handles; any
				// other value passes the level check but nothing is written, and the buffer is
				// still discarded.
				if (severity_ == 100)
					trace_.debugT(signature_, category_, prefix_ + message_.toString());
				else
					if (severity_ == 300)
						trace_.infoT(signature_, category_, prefix_ + message_.toString());
					else
						if (severity_ == 400)
							trace_.warningT(signature_, category_, prefix_ + message_.toString());
						else
							if (severity_ == 500)
								trace_.errorT(signature_, category_, prefix_ + message_.toString());
							else
								if (severity_ == 600)
									trace_.fatalT(signature_, category_, prefix_ + message_.toString());
			}
			// The buffer is replaced even when the level check failed, so text is not carried over
			// to a later flush.
			message_ = new StringWriter();
		}
	}

	/**
	 * Stores characters in an internal buffer until a newline character is found.
	 * The the buffer is appended to the end of the trace output.
	 */
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		if (closed_)
		{
			throw new IOException("TraceWriter already closed");
		}

		// When the level is too low, the characters are dropped before they reach the buffer.
		if (!trace_.beLogged(severity_))
		{
			return;
		}

		for (int i = off; i < off + len; i++)
		{
			// Carriage returns are removed so that both CRLF and LF line ends give one trace entry
			// per line.
			if (cbuf[i] == '\r')
			{
				// carriage returns are skipped
			}
			else
				if (cbuf[i] == '\n')
				{
				  	// Each newline flushes one entry; text after the last newline stays buffered
				  	// until flush or close.
				  	flush();
				}
				else
				{
					message_.write(cbuf[i]);
				}
		}
	}

}// class TraceWriter
