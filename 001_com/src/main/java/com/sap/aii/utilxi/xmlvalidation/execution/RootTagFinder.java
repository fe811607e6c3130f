/*
 * Reads only the namespace URI and local name of a document's first element from a byte array. A
 * SAX handler records the first startElement and throws a private StopParsingException. getRootTag
 * catches it, so parsing ends without reading the rest of the document. Every other parse error
 * propagates to the caller.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class RootTagFinder {

	private static final Logger LOG = Logger.getLogger(RootTagFinder.class);

	static RootTag getRootTag(final byte[] source) throws IOException, SAXException, ParserConfigurationException {

		// The uri and localName passed to the handler are only filled by SAX when the factory is
		// namespace-aware.
		final SAXParserFactory factory = XMLServices.getParserFactory();

		final XMLReader reader = factory.newSAXParser().getXMLReader();

		final MyContentHandler handler = new MyContentHandler();

		reader.setContentHandler(handler);

		reader.setEntityResolver(new MyResolver());

		try {

			reader.parse(new InputSource(new ByteArrayInputStream(source)));

		} catch (StopParsingException e) {

			LOG.debug("root tag was found, parsing is stopped");
		}

		return handler.getRootTag();

	}

	// external entities are never loaded; a dummy declaration is returned instead
	private static class MyResolver implements EntityResolver {
		/**
		 * The same fixed declaration answers every public or system id.
		 */
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			return new InputSource(new ByteArrayInputStream("<!ELEMENT dummy (#PCDATA)>".getBytes()));
		}
	}

	private final static class MyContentHandler extends DefaultHandler {

		private RootTag rootTag;

		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			rootTag = new RootTag(uri, localName);
			// Throwing is how a SAX handler stops a parse; getRootTag relies on the parser passing
			// this exception back out of parse.
			throw new StopParsingException();
		}

		RootTag getRootTag() {
			return rootTag;
		}

	}

	/**
	 * A separate type, so only this early stop is swallowed and real SAXExceptions still reach the
	 * caller.
	 */
	private static class StopParsingException extends SAXException {
		private static final long serialVersionUID = 23L;

	}

}
