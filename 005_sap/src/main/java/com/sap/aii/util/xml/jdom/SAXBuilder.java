package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Thin adapter over an XDOMInputter; every build method returns the parsed XDOM document wrapped
 * as a Document and turns parse failures into JDOMException after logging them.
 */
public class SAXBuilder {
	private XDOMInputter builder;

	private static final Logger log = Logger.getLogger(SAXBuilder.class
			.getName());

	private SAXBuilder(XDOMInputter builder) {
		this.builder = builder;
	}

	/**
	 * A null inputter yields null rather than a wrapper, so callers can pass possibly absent
	 * values straight through.
	 */
	public static SAXBuilder wrap(XDOMInputter builder) {
		return builder == null ? null : new SAXBuilder(builder);
	}

	public XDOMInputter unwrap() {
		return this.builder;
	}

	/**
	 * Creates a builder without validation.
	 */
	public SAXBuilder() {
		// The factory is built with an empty preset namespace URI, so names created without a URI
		// land in no namespace.
		this.builder = new XDOMInputter(new XDOMFactory());
	}

	/**
	 * @param validate
	 *            ignored; the builder never validates
	 */
	public SAXBuilder(boolean validate) {
		this();
	}

	/**
	 * Build a Document from an InputStream.
	 * 
	 * @param in
	 *            InputStream for parsing
	 * @return Document -
	 * @throws JDOMException
	 *             problems during binding SAP XDOM to JDOM
	 */
	public Document build(InputStream in) throws JDOMException {
		Document doc = null;
		try {
			// The stream is neither buffered nor closed here; the caller keeps ownership of it.
			doc = Document.wrap(builder.read(in));
		} catch (XDOMException e) {
			log.error("IBF.aiiutil.001532", "Unable to build document: ", e);
			throw new JDOMException(e);
		}
		return doc;
	}

	/**
	 * Build a Document from a file, read through a buffered
	 * <code>FileInputStream</code> that is closed afterwards.
	 * 
	 * @param systemId
	 *            path of the file for parsing
	 * @return Document -
	 * @throws JDOMException
	 *             on errors
	 */
	public Document build(String systemId) throws JDOMException {
		Document doc = null;

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		
		try {
			// Any failure, including a missing file or I/O error, is caught below as Exception and
			// rethrown as JDOMException.
			fis = new FileInputStream(systemId);
			bis = new BufferedInputStream(fis);
					
			doc = Document.wrap(builder.read(bis));
		} catch (Exception e) {
			log.error("IBF.aiiutil.001532", "Unable to build document: ", e);
			throw new JDOMException(e);
		} finally {
			try {
				// The buffered stream is closed before the file stream; closing the already closed
				// file stream again is harmless.
				if (bis != null) bis.close();
				if (fis != null) fis.close();
			} catch (IOException iox) {
			}
		}
		
		return doc;
	}

	/**
	 * Build a Document from an URL.
	 * 
	 * @param url
	 *            URL for parsing
	 * @return document
	 * @throws JDOMException
	 *             on errors
	 */
	public Document build(URL url) throws JDOMException {
		Document doc = null;
		try {
			// The inputter opens the URL stream itself.
			doc = Document.wrap(builder.read(url));
		} catch (XDOMException e) {
			log.error("IBF.aiiutil.001532", "Unable to build document: ", e);
			throw new JDOMException(e);
		}
		return doc;
	}

}
