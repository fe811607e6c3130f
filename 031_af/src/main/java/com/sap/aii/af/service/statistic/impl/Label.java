package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Element holding a text value as character content and an optional unqualified "language"
 * attribute.
 */
public class Label extends XMLMarshallableObject {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Label.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Namespace URI.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	/**
	 * Local name.
	 */
	public static final String LCNAME = "Label";
	/**
	 * Namespace prefix.
	 */
	public static final String PREFIX = "sap";

	private String value = "";
	// AttributeFields:
	private String aLanguage = null;

	// //////////////////////////////////////////////////////////////////////////
	// CONSTRCUTORS
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new {@code Label} object with the default namespace URI,
	 * local name and prefix.
	 * 
	 */
	protected Label() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Used by GuiLabels to build children in the parent's namespace.
	 */
	protected Label(final String nsuri, final String lcname, final String prefix) {
		super(nsuri, lcname, prefix);
	}

	// ///////////////////////////////////////////////////////////////////////
	// MARSHALLING METHODS
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Read all attributes from the given XMLScanner.
	 * 
	 * @param scanner
	 *            XMLScanner
	 */
	protected void readAttributes(final XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int i = 0; i < attrs.size(); i++) {
			String aNsuri = attrs.getNSURI(i);
			String aLcname = attrs.getLCName(i);
			String aValue = attrs.getValue(i);

			// Only the unqualified "language" attribute is kept; a later duplicate would overwrite
			// an earlier one.
			if ("".equals(aNsuri) && "language".equals(aLcname)) {
				this.aLanguage = aValue;
			}
		}
	}

	/**
	 * Write all attributes to the given XMLWriter.
	 * 
	 * @param writer
	 *            XMLWriter
	 */
	protected void writeAttributes(final XMLWriter writer) throws IOException {
		// The attribute is left out when null, so an unset language survives a round trip as null.
		if (this.aLanguage != null) {
			writer.attribute("language", this.aLanguage);
		}
	}

	/**
	 * Read all elements and character data from the given XMLScanner.
	 * 
	 * @param scanner
	 *            XMLScanner
	 */
	protected void readContent(final XMLScanner scanner) throws XMLScanException {
		// An empty element leaves the value at "", not null.
		if (scanner.atCharacters()) {
			// read character data:
			this.value = scanner.getValue();
			// advance past character data:
			scanner.next();
		}
	}

	/**
	 * Write all elements and character data to the given XMLWriter.
	 * 
	 * @param writer
	 *            XMLWriter
	 */
	protected void writeContent(final XMLWriter writer) throws IOException {
		writer.characters(this.value);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GETTER/SETTER METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the language.
	 * 
	 * @param aLanguage
	 *            language
	 */
	public void setLanguage(final String aLanguage) {
		this.aLanguage = aLanguage;
	}

	/**
	 * Gets the language.
	 * 
	 * @return language
	 */
	public String getLanguage() {
		return this.aLanguage;
	}

	/**
	 * Sets the label.
	 * 
	 * @param aValue
	 *            value
	 */
	public void setValue(final String aValue) {
		// Null is ignored so that writeContent always has a non-null string.
		if (aValue != null) {
			this.value = aValue;
		}
	}

	/**
	 * Gets the label value.
	 * 
	 * @return the label value
	 */
	public String getValue() {
		return this.value;
	}

	// //////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a string representation of this Label.
	 * 
	 * @return the string representation
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// format:
		buffer.append("Label: ");
		buffer.append(this.value);
		buffer.append("\r\n");
		buffer.append("Language: ");
		// Prints "null" when no language is set.
		buffer.append(this.aLanguage);
		return buffer.toString();
	}

}
