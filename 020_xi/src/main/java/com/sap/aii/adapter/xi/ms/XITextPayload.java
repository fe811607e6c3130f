package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * This class implements the generic TextPayload interface in terms of an
 * XMBPayload.
 * 
 * <br>
 * Note when reading: byte array data from an XMBPayload will be converted to a
 * String using the character encoding specified for this payload.
 * 
 * <br>
 * Note when writing: String data will be converted to a byte array using "UTF-8"
 * in order to not compromise any character data. This means that the current
 * encoding will be silently switched to "UTF-8" when changing the text.
 */
public class XITextPayload extends XIPayload implements TextPayload, Serializable {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XITextPayload.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = 42L;
	protected static final int TRACE_CONTENT_MAX = 40;

	/** 
	 * Fallback encoding for reading and the encoding used when writing text.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * The encoding used to read from the underlying payload.
	 */
	protected String encoding = DEFAULT_ENCODING;

	/**
	 * Pass through the payload object to the base class
	 */
	public XITextPayload(XMBPayload xmbPayload) {
		super(xmbPayload, "text/plain");
		final String SIGNATURE = "XITextPayload(XMBPayload)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { xmbPayload });
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Pass through the payload object and content type to the base class
	 */
	protected XITextPayload(XMBPayload xmbPayload, String defaultContentType) {
		super(xmbPayload, defaultContentType);
		final String SIGNATURE = "XITextPayload(XMBPayload, String)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { xmbPayload, defaultContentType });
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Returns the character encoding used to convert from bytes to chars.
	 */
	// TextPayload method
	public String getEncoding() {
		final String SIGNATURE = "getEncoding()";

		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, encoding);
		return encoding;
	}

	/**
	 * Returns the plain text of the payload.
	 */
	// TextPayload method
	public String getText() {
		final String SIGNATURE = "getText()";

		TRACE.entering(SIGNATURE);
		String text;

		// Type 1 holds the content as a String and type 2 as a Binary; any other type yields null
		// rather than an exception.
		int xmbPayloadType = xmbPayload.getType();
		if (xmbPayloadType == 1) {
			text = (String) xmbPayload.getContent();
		}
		else if (xmbPayloadType == 2) {
			byte[] content = ((Binary) xmbPayload.getContent()).getBytes();
			if(content != null) {
				try {
					// Decoding uses the stored encoding, which reflects the last setter call or
					// UTF-8 if none has run yet.
					text = new String(content, encoding);
				}
				catch (UnsupportedEncodingException e) {
					TRACE.catching(SIGNATURE, e);
					// An unsupported stored encoding does not fail the read; it falls back to
					// UTF-8 first and then to the JVM default charset.
					try {
						/* fallback to default encoding */
						text = new String(content, DEFAULT_ENCODING);
					}
					catch (UnsupportedEncodingException ee) {
						TRACE.catching(SIGNATURE, ee);
						/* last resort fallback to JVM default encoding */
						text = new String(content);
					}
				}	
			}
			else {
				text = null;
			}
		}
		else {
			TRACE.warningT(SIGNATURE,"Unknown payload type: {0}", new Object[] { new Integer(xmbPayloadType) });
			text = null;
		}

		/* only a truncated prefix of the text is traced */ 
		TRACE.exiting(SIGNATURE, (text != null && text.length() > TRACE_CONTENT_MAX ? text.substring(0, TRACE_CONTENT_MAX) + "..." : text) );
		return text;	
	}

	/**
	 * Sets the plain text of the payload. The text is stored as UTF-8 bytes.
	 */
	// TextPayload method
	public void setText(String text) throws IOException {
		final String SIGNATURE = "setText(String)";

		TRACE.entering(SIGNATURE, new Object[] { text });
		
		// The encoding field is updated only after setContent returns, so a failing conversion
		// leaves the previous encoding in place.
		xmbPayload.setContent(new Binary(text, DEFAULT_ENCODING), xmbPayload.getContentType());
		/* must reflect the encoding used for the conversion */
		encoding = DEFAULT_ENCODING;

		TRACE.exiting(SIGNATURE);
	}

	/* Extra convenience method: set text with an explicit character encoding.
	 * Keeps the current content type of the payload.
	 */
	public void setText(String text, String encoding) throws IOException {
		final String SIGNATURE = "setText(String)";

		TRACE.entering(SIGNATURE, new Object[] { text });
		
		// Unlike setContent(byte[], String), this overload does not check the encoding up front; a
		// bad name surfaces as whatever the Binary conversion throws, and the field is then left
		// unchanged.
		xmbPayload.setContent(new Binary(text, encoding), xmbPayload.getContentType());
		/* must reflect the encoding used for the conversion */
		this.encoding = encoding;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns a Reader to fetch the plain text from the payload.
	 */
	// TextPayload method
	public Reader getReader() {
		final String SIGNATURE = "getReader()";

		TRACE.entering(SIGNATURE);

		Reader reader;

		int xmbPayloadType = xmbPayload.getType();
		if (xmbPayloadType == 1) {
			// Unlike getText, a null String content here is passed straight to StringReader.
			reader = new StringReader((String) xmbPayload.getContent());
		}
		else if (xmbPayloadType == 2) {
			byte[] content = ((Binary) xmbPayload.getContent()).getBytes();
			if(content != null) {

				InputStream stream = new ByteArrayInputStream(content);
				InputStreamReader streamReader;
				try {
					/* may raise exception in case encoding is unsupported */
					streamReader = new InputStreamReader(stream, encoding);
				}
				catch (UnsupportedEncodingException e) {
					TRACE.catching(SIGNATURE, e);
					try {
						/* fallback to default encoding */
						streamReader = new InputStreamReader(stream, DEFAULT_ENCODING);
					}
					catch (UnsupportedEncodingException ee) {
						TRACE.catching(SIGNATURE, ee);
						/* last resort fallback to JVM default encoding */
						streamReader = new InputStreamReader(stream);
					}
				}

				// Returns null for null binary content or an unknown payload type, so callers must
				// check before reading.
				reader = new BufferedReader(streamReader);
				
			}
			else {
				reader = null;
			}
		}
		else {
			TRACE.warningT(SIGNATURE, "Unknown payload type: {0}", new Object[] { new Integer(xmbPayloadType) });
			reader = null;
		}

		TRACE.exiting(SIGNATURE, reader);
		return reader;
	}

	/**
	 * Set content from a byte array. The character encoding parameter will be
	 * validated by decoding a test byte with it.
	 * 
	 * @param content is content converted to a byte array
	 * @param encoding
	 *            The character encoding of the byte array
	 */
	// TextPayload method
	public void setContent(byte[] content, String encoding) throws InvalidParamException {
		final String SIGNATURE = "setContent(byte[], String)";
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { content, encoding });
		}

		// The check must come before the encoding probe, because decoding with a null charset name
		// would not raise UnsupportedEncodingException.
		if (encoding == null) {
			InvalidParamException e = new InvalidParamException("encoding == null");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		
		/* test an unconditional String initialization for encoding support */
		try {
			// Decoding a single space byte is only a probe for charset support; the result is
			// discarded.
			new String(new byte[]{ 32 } , encoding);
		}
		catch(UnsupportedEncodingException e) {
			TRACE.catching(SIGNATURE, e);
			InvalidParamException ee = new InvalidParamException("Unsupported encoding: "+ encoding);
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		}

		// The bytes are stored as given and are never re-encoded, so the declared encoding must
		// match how they were produced.
		xmbPayload.setContent(new Binary(content, encoding), xmbPayload.getContentType());
		/* must reflect the encoding used for the conversion */
		this.encoding = encoding;

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

}
