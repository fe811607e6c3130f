package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Error that was detected by the parser. 
 */
public class ParseError {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/ParseError.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private String errorMessage = null;
	private String errorTrace = null;

	/**
	 * Creates a new object.
	 */
	public ParseError(String errorMessage, Throwable throwable) {
		final String SIGNATURE = "ParseError(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {errorMessage, errorTrace});
		
		this.errorMessage = errorMessage;
		
		// A null throwable leaves an empty trace instead of null, so renderToXML always has a
		// string to encode.
		if (throwable != null) {
		    // transform Throwable object to a string
		    ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
		    PrintStream pStream = new PrintStream(oStream);
		    throwable.printStackTrace(pStream);
		    // Closing flushes the PrintStream, so toString below sees the whole stack trace. The
		    // 1024 is only the initial buffer size, and the buffer grows as needed.
		    pStream.close();
		    // Uses the platform default charset, which is also what the PrintStream wrote with, so
		    // the text round-trips.
		    errorTrace = oStream.toString();
		} else {
		    errorTrace = "";
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return Error message for this error.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * @return Trace for the error.
	 */
	public String getErrorTrace() {
		return errorTrace;
	}

	/**
	 * Parses the error into XML response format, without identation.
	 *
	 * @return the error description in XML.
	 */
	public StringBuilder renderToXML() {
		// Empty spacing puts the tags at column zero and the content two spaces in.
		return renderToXML("");
	}	
	
	/**
	 * Parses the error into XML response format, with identation.
	 *
	 * @param spacing the identation.
	 * @return the error description in XML.
	 */
	public StringBuilder renderToXML(String spacing) {
		final String SIGNATURE = "renderToXML()";
		TRACE.entering(SIGNATURE);
		
		StringBuilder xml = new StringBuilder();
		// Every line starts with spacing, and message and trace are HTML-encoded so markup
		// characters in them cannot break the surrounding XML. With spacing "  " the result starts
		// "  <Message>\n    text\n  </Message>\n". A StringBuilder is returned so callers can keep
		// appending.
		xml.append(spacing).append("<Message>\n");
		xml.append(spacing).append("  ");
		xml.append(StringEncoder.HTMLEncode(this.errorMessage));
        xml.append("\n");
		xml.append(spacing).append("</Message>\n");

		xml.append(spacing).append("<Trace>\n");
		xml.append(spacing).append("  ");
		xml.append(StringEncoder.HTMLEncode(this.errorTrace));
		xml.append("\n");
		xml.append(spacing).append("</Trace>\n");
		
		TRACE.exiting(SIGNATURE);
		
		return xml;
	}
}
