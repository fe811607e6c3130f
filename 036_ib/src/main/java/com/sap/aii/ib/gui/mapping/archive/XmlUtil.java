package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.util.Locale;

/**
 * Utility class for xml files
 * 
 */
class XmlUtil {

	private XmlUtil() {
		// do not instantiate utility classes
	}

	/** Logger */
	private static final Logger log = Logger.getLogger(XmlUtil.class.getName());

	/**
	 * The bracketed placeholder is shown as-is in messages as a sample of the required header; it
	 * is never filled in.
	 */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"[encoding]\" ?>";

	/**
	 * Determines if the file is a XML file by checking if the file name ends with &quot;.xml&quot;, &quot;.xsl&quot;
	 * or &quot;.xsd&quot; (ignoring case)
	 * 
	 * @param fileName The file name to be checked
	 * 
	 * @return <code>true</code> if the file is a XML file, otherwise <code>false</code>
	 */
	static boolean isXml(String fileName) {

		boolean isXml = false;

		if (fileName == null) {
			return false;
		}

		// A fixed English locale keeps case folding locale-independent; under a Turkish locale,
		// for instance, "XSL".toLowerCase() would not give ".xsl".
		String lowerCaseName = fileName.toLowerCase(Locale.ENGLISH);
		// The decision rests only on the file extension; the file's content is not looked at.
		if (lowerCaseName.endsWith(".xml") || lowerCaseName.endsWith(".xsl") || lowerCaseName.endsWith(".xsd")) {
			isXml = true;
		}
		return isXml;
	}

	/**
	 * Tries to pretty print the source of an XML file. Returns null if not an XML file or if an error occurs.
	 * 
	 * @param bytes list of bytes
	 * @param encoding encoding of the file
	 * @param fileName name of the program
	 * 
	 * @return pretty printed source of an xml file or null
	 */
	static String prittyPrint(byte[] bytes, String encoding, String fileName) {

		// The encoding is only logged; parsing works from the raw bytes, so the encoding is never
		// passed to the parser.
		log.debug("prittyPrint called for program " + fileName + " and encoding " + encoding);

		if (bytes == null) {
			return null;
		}

		if (fileName == null) {
			return null;
		}

		if (!isXml(fileName)) {
			return null;
		}

		try {

			// Any failure in parsing or formatting yields null, so callers must be ready to show
			// the text without pretty printing.
			return XMLServices.prettyPrintXML(XMLServices.getXML(BlobServices.getBlobFromArray(bytes, "xml")));

		} catch (Exception e) {

			log.warning("Could not  pritty print  program " + fileName + " with encoding " + encoding + " Reason: "
					+ e.getMessage(), e);

			return null;
		}

	}

	/**
	 * Checks if text obeys the rules to be accepted as an xml file
	 * 
	 * <pre>
	 * The check does only succeed if the following condition are fulfilled:
	 * 
	 * 1. xml header like &lt;?xml version=&quot;1.0&quot; ?&gt; is present
	 * 2. encoding attribute is present encoding=&quot;[encoding]&quot;
	 * 3. declared encoding can be used on the local system as Java encoding
	 * </pre>
	 * 
	 * @param text to be checked
	 * @return Message indicating structure error, or null if no error has been found
	 */
	static Message check(String text) {

		log.debug("check called");

		// can be called in case we do not know about input is xml
		if ((text == null) || (!text.startsWith("<?xml version="))) {
			return new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_xml_util.MESS_DOC_MUST_BEGIN_WITH",
					new Object[] { XML_HEADER });
		}

		// check if declared encoding is OK

		String declairedEncoding = EncodingUtil.getDeclairedEncoding(text);

		if (declairedEncoding == null) {
			return new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_xml_util.MESS_DECLAIRED_ENC_MISSING",
					new Object[] { XML_HEADER });
		}

		// Returning null means the text passed; any returned message describes the first rule that
		// failed.
		if (EncodingUtil.isEncodingSupported(declairedEncoding)) {
			return null;
		} else {
			return new BabelMessage("com.sap.aii.ib.gui.mapping.archive.rb_xml_util.MESS_ENC_NOT_SUP",
					new Object[] { declairedEncoding });
		}
	}
}
