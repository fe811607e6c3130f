package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.api.version.MessageVersionInfoImpl;
import com.sap.engine.messaging.impl.core.version.RawVersionImpl;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.base64.api.Base64;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SaxParser for raw version XML.
 * 
 */
public class RawMsgVersionSAXParser extends DefaultHandler {

	/** Version ID*/
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/RawMsgVersionSAXParser.java#1 $";

	/** Trace ID*/
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Container for all parsed tag content.
	 */
	private HashMap tagContent = null;

	/**
	 * Date formatter to parse timestamp values from db.
	 */
	private SimpleDateFormat dateFormatter =
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds the current SAX string for a tag.
	 */
	private String currentSAXString = null;

	/**
	 * Set this flag if inside a tag.
	 */
	private boolean tagOpen = false;

	/**
	 * Set this flag if inside the charcters methode called.
	 */
	private boolean inChar = false;

	/**
	 * Set this flag if inside the desired message version node.
	 */
	private boolean inVersionDef = false;

	/**
	 * Number of the version to create.
	 */
	private int scanForVersion = -1;

	/**
	 * The created raw message version.
	 */
	private RawVersion rawMessageVersion = null;

	/**
	 * Constructor for this class.
	 * 
	 * @param archMessageXML
	 * @param versionNumber
	 * @throws Exception
	 */
	public RawMsgVersionSAXParser(
		String archMessageXML,
		int versionNumber)
		throws Exception {

		final String SIGNATURE =
			"RawMsgVersionSAXParser(String, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				"archMessageXML",
				new Integer(versionNumber)});

		tagContent = new HashMap();

		scanForVersion = versionNumber;

		// Create the factory with this class's loader as context class loader
		ClassLoader cl_this =
			Thread.currentThread().getContextClassLoader();
		// SAXParserFactory.newInstance looks up its implementation through the context class
		// loader. This class's loader is installed for that lookup, and the caller's loader is
		// restored right after.
		ClassLoader cl_new = this.getClass().getClassLoader();
		Thread.currentThread().setContextClassLoader(cl_new);

		SAXParserFactory factory = SAXParserFactory.newInstance();

		Thread.currentThread().setContextClassLoader(cl_this);

		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		factory.setNamespaceAware(true);
		SAXParser saxParser = factory.newSAXParser();

		ByteArrayInputStream is =
			new ByteArrayInputStream(archMessageXML.getBytes("UTF-8"));
		try {
			// The handler throws StopParsingException once the requested version is built, and
			// catching it ends parsing early without error. If no MSG_VERSION carries the
			// requested number, parsing runs to the end and getRawVersion returns null.
			saxParser.parse(is, this);
		} catch (StopParsingException spex) {
			TRACE.debugT(
				SIGNATURE,
				"The parsing was aborted.");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return RawVersion
	 */
	protected RawVersion getRawVersion() {
		// Null unless a version with the requested number was found.
		return rawMessageVersion;
	}

	/**
	 * Clears all tag content.
	 */
	private void clearVersionFields() {

		tagContent.remove("MSG_KEY");
		tagContent.remove("VERS_NBR");
		tagContent.remove("VERS_CREATE_USER");
		tagContent.remove("VERS_CREATE_DATE");
		tagContent.remove("VERS_CREATE_TYPE");
		tagContent.remove("VERS_CREATE_SOURCE");
		tagContent.remove("MSG_PROTOCOL");
		tagContent.remove("TRAN_HEADER");
		tagContent.remove("MSG_BYTES");
	}

	// ----------------------- DefaulHandler methodes -------------------------

	/**
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @param attrs
	 * @throws SAXException
	 */
	public void startElement(
		String namespaceURI,
		String sName,
		String qName,
		Attributes attrs)
		throws SAXException {

		// Only elements inside ARCHIVED_VERSIONS collect text. Each start resets the buffer, so
		// text belongs only to the innermost open element.
		if (sName.equalsIgnoreCase("ARCHIVED_VERSIONS")) {
			clearVersionFields();
			inVersionDef = true;
		}
		if (inVersionDef) {
			tagOpen = true;
			inChar = false;
			currentSAXString = null;
		}
	}

	/**
	 * Checks if all parsed tag content is present and puts the raw message version
	 * together.
	 * 
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @throws SAXException
	 */
	public void endElement(
		String namespaceURI,
		String sName,
		String qName)
		throws SAXException {

		final String SIGNATURE = "endElement(String, String, String)";

		if (sName.equalsIgnoreCase("ARCHIVED_VERSIONS")) {
			inVersionDef = false;
		} else if (sName.equalsIgnoreCase("MSG_VERSION")) {
			String versNbrStr = (String) tagContent.get("VERS_NBR");
			// VERS_NBR is required. A missing value makes parseInt throw NumberFormatException,
			// which is not wrapped in a SAXException.
			int versionNumber = Integer.parseInt(versNbrStr);
			if (versionNumber == scanForVersion) {
				String msgKeyStr = (String) tagContent.get("MSG_KEY");
				// MSG_KEY has the form ID(DIR), so "ID(DIR)" gives msgId "ID" and msgDir "DIR",
				// with the last character taken as the closing bracket.
				final int firstBracked = msgKeyStr.indexOf('(');
				final String msgId =
					msgKeyStr.substring(0, firstBracked);
				final String msgDir =
					msgKeyStr.substring(
						firstBracked + 1,
						msgKeyStr.length() - 1);
				final MessageKey msgKey =
					new MessageKey(msgId, MessageDirection.valueOf(msgDir));

				/*
				 * Build raw message version
				 */
				try {
					String dateStr =
						(String) tagContent.get("VERS_CREATE_DATE");
					Date date = null;
					if (dateStr != null && dateStr.length() > 0) {
						// Fractional seconds are cut off at the last dot before parsing, so
						// "yyyy-MM-dd HH:mm:ss.SSS" becomes "yyyy-MM-dd HH:mm:ss".
						if (dateStr.lastIndexOf('.') > 0) {
							dateStr =
								dateStr.substring(0, dateStr.lastIndexOf('.'));
						}
						date = dateFormatter.parse(dateStr);
					}
					String user =
						(String) tagContent.get("VERS_CREATE_USER");
					CreationType creationType =
						CreationType.valueOf((String) tagContent.remove("VERS_CREATE_TYPE"));
					String source =
						(String) tagContent.remove("VERS_CREATE_SOURCE");
					String protocol = (String) tagContent.get("MSG_PROTOCOL");
					String headerStr = (String) tagContent.get("TRAN_HEADER");
					TransportHeaders transportHeaders = null;
					// The literal text "null" counts as no headers.
					if (headerStr != null
						&& !headerStr.equalsIgnoreCase("null")) {
						transportHeaders =
							TransportHeaders.createTransportHeadersFromString(
								Transport.Internal,
								headerStr);
					}
					byte[] bytes =
						Base64.decode((String) tagContent.get("MSG_BYTES"));

					TransportBody transportBody =
						new TransportBody(bytes);

					MessageVersionInfo msgVersionInfo =
						new MessageVersionInfoImpl(
							msgKey,
							null,
							versionNumber,
							date,
							user,
							creationType,
							source);

					rawMessageVersion =
						new RawVersionImpl(
							msgVersionInfo,
							protocol,
							transportHeaders,
							transportBody);
				} catch (Exception ex) {
					TRACE.catchingFatal(SIGNATURE, ex);
					throw new SAXException(ex);
				}
				// Thrown outside the try so the catch above does not wrap it. As a SAXException it
				// leaves parse and is caught in the constructor.
				throw new StopParsingException(this);
			} else {
				// Drops this version's fields so a later version lacking some element cannot reuse
				// these values.
				clearVersionFields();
			}
		} else if (
			inVersionDef
				&& currentSAXString != null
				&& !currentSAXString.equalsIgnoreCase("null")) {
			tagContent.put(sName, currentSAXString);
		}
		// Resetting here ignores text after a closing tag, such as whitespace between elements.
		tagOpen = false;
		inChar = false;
		currentSAXString = null;
	}

	/**
	 * Puts all charcters together.
	 * 
	 * @param buf
	 * @param offset
	 * @param len
	 * @throws SAXException
	 */
	public void characters(char[] buf, int offset, int len)
		throws SAXException {

		if (tagOpen) {
			// SAX may deliver one text node in several chunks, so later chunks are appended to the
			// first.
			if (inChar) {
				currentSAXString += new String(buf, offset, len);
			} else {
				currentSAXString = new String(buf, offset, len);
			}
			inChar = true;
		}
	}

	/**
	 * Thrown to abort parsing once the requested version has been built.
	 */
	private static class StopParsingException extends SAXException {

		/**
		 * PARSER instance
		 */
		private final RawMsgVersionSAXParser parser;

		/**
		 * Constructor
		 * @param parser - RawMsgVersionSAXParser
		 */
		public StopParsingException(RawMsgVersionSAXParser parser) {
			super("Stop parsing.");
			this.parser = parser;
		}
	}
}
