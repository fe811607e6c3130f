/*
 * Turns a servlet request into a message context. parse starts a new message and lets readHeader
 * copy the content type, the length and, for HTTP requests, every header into fields and
 * attributes. It then reads the body from the request stream through a MIMEReader. The header step
 * must come first, because the stored content length decides whether the body is read. Running out
 * of memory anywhere on this path is reported as an IOException.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.Categories;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Utility class for reading a MIME document from the web by using the Servlet
 * API. It serves for the reading only.
 */
public class MIMEServletInputSource extends MIMEInputSource {

	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/MIMEServletInputSource.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Creates a message object from a <code>ServletRequest</code>.
	 * 
	 * @return MessageContext resulting message context with Message object
	 *         inside
	 */
	public MessageContext parse(ServletRequest req) throws IOException {

		String SIGNATURE = "parse(ServletRequest)";
		TRACE.entering(SIGNATURE, new Object[] { req });
		try {
			// A new message is started before readHeader, which stores header values on mc, the
			// object returned at the end.
			newMessage();

			readHeader(req);
			InputStream in = req.getInputStream();
			MIMEReader mreader = new MIMEReader(in);
			// getContentLength returns -1 when the length is unknown, so the body is still read in
			// that case; only an explicit length of 0 skips it.
			if (clength != 0)
				readBody(mreader);

			TRACE.exiting(SIGNATURE);
			return mc;
		} catch (OutOfMemoryError e) {
			String error = "Unable to eat more bytes";
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, error);
			throw new IOException(error);
		}
	}

	/**
	 * Reads the MIME headers.
	 */
	protected void readHeader(ServletRequest req) {

		final String SIGNATURE = "readHeader(MIMEReader)";
		ctype = req.getContentType();
		if (ctype != null)
			mc.setAttribute("Content-Type", ctype, 0);
		clength = req.getContentLength();
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, Categories.XI_SDK, "request header: content-type=" + ctype + "; contentl-length=" + clength);
		}

		// A plain ServletRequest offers no header enumeration, so only the content type and length
		// are taken from it.
		if (!(req instanceof HttpServletRequest)) {
			return;
		}

		Enumeration eh = ((HttpServletRequest) req).getHeaderNames();
		while (eh.hasMoreElements()) {
			String headername = (String) eh.nextElement();
			String headervalue = ((HttpServletRequest) req).getHeader(headername);
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, Categories.XI_SDK, "reading header: (" + headername + ',' + headervalue + ')');
			}
			// Transfer encoding and content encoding are kept only in fields and never reach mc.
			// Content-Type and Content-Length have no case here, so they fall through to the final
			// addAttribute branch.
			if (headername.equalsIgnoreCase("MIME-VERSION")) {
				// the MIME version header is ignored
			} else if (headername.equalsIgnoreCase("CONTENT-DESCRIPTION")) {
				cdescription = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else if (headername.equalsIgnoreCase("CONTENT-DISPOSITION")) {
				cdisposition = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
				ctransferencoding = headervalue;
			} else if (headername.equalsIgnoreCase("CONTENT-ENCODING")) {
				cencoding = headervalue;
			} else if (headername.equalsIgnoreCase("CONTENT-ID")) {
				cid = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else {
				mc.addAttribute(headername, headervalue, 0);
			}
		}
	}
}
