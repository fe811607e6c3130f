package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Class for building an XML tree out of (SAX) parser events
 */

public class XDOMInputter {

	/**
	 * Logger
	 */
	private static final Logger log = Logger.getLogger(XDOMInputter.class
			.getName());

	/**
	 * Underlying factory
	 */
	private XDOMFactory factory = null;

	/**
	 * used parser (if parsing did occur)
	 */
	private SAXParser parser = null;

	/**
	 * Default constructor
	 */
	public XDOMInputter() {
		// The default factory has an empty preset URI.
		factory = new XDOMFactory();
	}

	/**
	 * Inputter with an XDOMFactory
	 * 
	 * @param f
	 */
	public XDOMInputter(XDOMFactory f) {
		factory = f;
	}

	/**
	 * reads an XML document from an InputSource
	 * 
	 * @param in
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(InputSource in) throws XDOMException {
		return parse(in);
	}

	/**
	 * Reads an XML document from an URL
	 * 
	 * @param url
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(URL url) throws XDOMException {
		try {
			// The stream opened from the URL is closed here once parsing ends.
			InputStream stream = url.openStream();
			try {
				InputSource is = new InputSource(stream);
				return parse(is);
			} finally {
				try {
					stream.close();
				} catch (IOException closeEx) {
					// closing failed; nothing more to release
				}
			}
		} catch (IOException ex) {
			log.error("IBF.aiiutil.001543", "IOException in XDOMInputter: ",
					ex);
			throw new XDOMException(ex);
		}
	}
	
	/**
	 * Reads an XML document from a String holding the XML text
	 * 
	 * @param string
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(String string) throws XDOMException {
		return parse(new InputSource(new StringReader(string)));
	}

	/**
	 * Reads an XML document from a Reader
	 * 
	 * @param in
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(Reader in) throws XDOMException {
		return parse(new InputSource(in));
	}

	/**
	 * Reads an XML document from an InputStream
	 * 
	 * @param in
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(InputStream in) throws XDOMException {
		// The caller owns the stream; it stays open after parsing.
		return parse(new InputSource(in));
	}

	/**
	 * Reads an XML document from a file
	 * 
	 * @param file
	 * @return XDocument - XML Document
	 * @throws XDOMException - ParsingException
	 */
	public XDocument read(File file) throws XDOMException {

		// reading is only possible from an InputStream
		InputStream in = null;
		// The file stream opened here is closed after parsing.
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			log.error("IBF.aiiutil.001544",
					"Reading file failed: File not found: ", ex);
			throw new XDOMException(ex);
		}

		try {
			return parse(new InputSource(in));
		} finally {
			try {
				in.close();
			} catch (IOException closeEx) {
				// closing failed; nothing more to release
			}
		}
	}

	/**
	 * Set the XDOM factory
	 * 
	 * @param f
	 */
	public void setFactory(XDOMFactory f) throws XDOMException {
		factory = f;
	}

	/**
	 * internal method that actually parses the document
	 * 
	 * @param src
	 * @return XDocument created from the given sources
	 * @throws XDOMException -
	 *             ParsingException or problems during handling of created
	 *             XDocument object
	 */
	private XDocument parse(InputSource src) throws XDOMException {

		try {
			// Checked on every parse because setFactory may have put null into the field.
			if (factory == null) {
				log.error("IBF.aiiutil.001545", "XDOM factory is null: ",
						(Throwable) null);
				throw new XDOMException(XDOMException.createMsg_NULL_FACTORY());
			}

			// The parser is created once and reused for later reads, so this instance should not
			// parse from several threads at once.
			if (parser == null) {
				SAXParserFactory saxFactory = null;
				saxFactory = XMLServices.getParserFactory();
				try {
					SAXParser newParser = saxFactory.newSAXParser();
					// External entity loading is switched off before the parser is stored, so a
					// parser is never cached without this step.
					disableExternalEntities(newParser.getXMLReader());
					// The field is assigned only after configuration succeeded; a failure leaves
					// it null and the next parse tries again.
					parser = newParser;
				} catch (ParserConfigurationException ex) {
					log.error("IBF.aiiutil.001546",
							"Could not parse: Problems with config : ", ex);
					throw new XDOMException(XDOMException
							.createMsg_PARSER_CONF(), ex);
				}
			}
			// A fresh handler per parse keeps element stacks and pending text from leaking between
			// documents.
			XDOMSAXHandler handler = new XDOMSAXHandler(factory);
			parser.parse(src, handler);
			return handler.getDocument();
		} catch (IOException ioe) { // wrap an IOException in XDOMException
			log.error("IBF.aiiutil.001547", "Error parsing source: ", ioe);
			throw new XDOMException(ioe);
		} catch (SAXException se) { // wrap an SAXException in XDOMException
			log.error("IBF.aiiutil.001547", "Error parsing source: ", se);
			throw new XDOMException(se);
		}

	}

	/**
	 * Turns off loading of external entities and external DTDs on the reader,
	 * where the reader supports the respective feature.
	 * 
	 * @param reader
	 */
	private static void disableExternalEntities(XMLReader reader) {
		// Each feature is tried separately so that one the parser does not know does not stop the
		// others from being set.
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (int i = 0; i < features.length; i++) {
			try {
				// Unknown or unsupported features are ignored, so on some parsers external loading
				// may stay on.
				reader.setFeature(features[i], false);
			} catch (SAXNotRecognizedException ex) {
				// feature not known to this parser
			} catch (SAXNotSupportedException ex) {
				// feature not supported by this parser
			}
		}
	}

}
