/*
 * Turns an Apache HTTP request or response with a MIME body into a MessageContext. parse starts a
 * new message and copies the HTTP headers into the inherited header fields and context attributes.
 * It then hands the entity's content stream to readBody through a MIMEReader. Headers are read
 * before the body, so the content type and encodings recorded from them are already set when
 * readBody starts.
 */
package com.sap.aii.af.sdk.xi.net.http.apache;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.util.Args;

/** 
 * Concrete MIMEInputSource object for HTTP/S, parsing Apache HttpMessage
 * multipart/related message 
 *
 */
public class MIMEApacheInputSource extends MIMEInputSource
{

	public final static String VERSION_ID = 
      "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/http/apache/MIMEApacheInputSource.java#1 $"; //$NON-NLS-1$

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Creates a MessageContext object and fills it with initial information 
	 * from the HTTP message handed over.
	 * 
	 * @param httpMessage the HTTP message with MIME content
	 * @return MessageContext the context with initial information from the HTTP message handed over.
	 */
	public MessageContext parse(HttpMessage httpMessage) throws IOException
	{
		final String SIGNATURE = "parse(CloseableHttpResponse)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[]{httpMessage});
		newMessage();

		if (nosoappart) {
			mo.setNoSOAPPart(nosoappart);
		}

		readHeader(httpMessage);

		HttpEntity httpMessageBody = HttpEntityHelper.getEntity(httpMessage);
		// A request or response without a body makes Args.notNull throw IllegalArgumentException,
		// so no body is parsed from it.
		Args.notNull(httpMessageBody, "http message ");

		InputStream in = httpMessageBody.getContent();

		MIMEReader mreader = new MIMEReader(in);

		readBody(mreader);

		TRACE.exiting(SIGNATURE);
		return mc;
	}

	protected void readHeader(HttpMessage httpMessage)
	{
		final String SIGNATURE = "readHeader(MIMEReader)"; //$NON-NLS-1$

		// read headers from the HTTP message
		Header[] headers = httpMessage.getAllHeaders();

		for (int i=0; i<headers.length; i++) {

			// Names and values are trimmed, and names are compared ignoring case, so
			// "content-type" with value " multipart/related " lands in the Content-Type branch as
			// "multipart/related".
			String headername = headers[i].getName().trim();
			String headervalue = headers[i].getValue().trim(); 

			if (TRACE.beLogged(Severity.DEBUG)) {
				TRACE.debugT(SIGNATURE, Categories.XI_SDK, "reading header: (" + headername + ',' + headervalue + ')'); //$NON-NLS-1$
			} 

			// MIME-Version and Content-Length are dropped: they are neither stored in a field nor
			// added as attributes.
			if (headername.equalsIgnoreCase("MIME-VERSION")) {
				// nothing		
			} else if (headername.equalsIgnoreCase("Content-Type")) {
				ctype = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else if (headername.equalsIgnoreCase("Content-Length")) {
				// nothing
			} else if (headername.equalsIgnoreCase("CONTENT-DESCRIPTION")) {
				cdescription = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else if (headername.equalsIgnoreCase("CONTENT-DISPOSITION")) {
				cdisposition = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
				// The transfer encoding, like the content encoding below, only goes into a field,
				// not into the context attributes.
				ctransferencoding = headervalue;
			} else if (headername.equalsIgnoreCase("Content-Encoding")) {
				cencoding = headervalue;
			} else if (headername.equalsIgnoreCase("CONTENT-ID")) {
				cid = headervalue;
				mc.setAttribute(headername, headervalue, 0);
			} else {
				// Any header not matched above, including repeated ones, goes through addAttribute
				// rather than setAttribute, under its trimmed name.
				mc.addAttribute(headername, headervalue, 0); 
			}
		}
	}
}
