package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * XML-marshallable element holding one boolean as its character content and a second boolean as
 * the unqualified "default" attribute.
 */
public class EntryView extends XMLMarshallableObject {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/EntryView.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Namespace URI.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	/**
	 * Local name.
	 */
	public static final String LCNAME = "EntryView";
	/**
	 * Namespace prefix.
	 */
	public static final String PREFIX = "sap";

	private boolean value = false;
	private boolean aDefault = false;

	// ///////////////////////////////////////////////////////////////////////////
	// CONSTRCUTORS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new {@code EntryView} object.
	 *
	 * @param nsuri
	 *            namespace URI
	 * @param lcname
	 *            local name
	 * @param prefix
	 *            namespace prefix
	 */
	protected EntryView(final String nsuri, final String lcname, final String prefix) {
		super(nsuri, lcname, prefix);
	}

	/**
	 * Creates a new {@code EntryView} object with the default namespace URI,
	 * local name and prefix.
	 * 
	 */
	protected EntryView() {
		this(NSURI, LCNAME, PREFIX);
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

			// Only an unqualified attribute named "default" is read; any other attribute, or one
			// in a namespace, is ignored.
			if ("".equals(aNsuri) && "default".equals(aLcname)) {
				// Matching is case-insensitive: "TRUE" or "True" give true, while anything else,
				// including "1", "yes" or an empty value, gives false.
				if ("true".equalsIgnoreCase(aValue)) {
					this.aDefault = true;
				} else {
					this.aDefault = false;
				}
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
		// The attribute is always written, so an element read without it is written back with
		// default="false".
		writer.attribute("default", new Boolean(this.aDefault).toString());
	}

	/**
	 * Read all elements and character data from the given XMLScanner.
	 * 
	 * @param scanner
	 *            XMLScanner
	 */
	protected void readContent(final XMLScanner scanner) throws XMLScanException {
		final String SIGNATURE = "EntryView: readContent( XMLScanner )";
		// If the element has no character data, value keeps what it held before, which is false
		// for a new object.
		if (scanner.atCharacters()) {
			// read character data:
			String tmp = scanner.getValue();
			// Same rule as the attribute: only a case-insensitive "true" sets the flag, and every
			// other text sets it false.
			if ("true".equalsIgnoreCase(tmp)) {
				this.value = true;
			} else {
				this.value = false;
			}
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
		// Always writes "true" or "false" in lower case, whatever case was read.
		writer.characters(new Boolean(this.value).toString());
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GETTER/SETTER METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the entry view value.
	 *
	 * @return the value of this EntryView
	 */
	public boolean getValue() {
		return this.value;
	}

	/**
	 * Sets the entry view value.
	 *
	 * @param aValue
	 *            value
	 */
	public void setValue(final boolean aValue) {
		this.value = aValue;
	}

	/**
	 * Sets the default field.
	 *
	 * @param aValue
	 *            value
	 */
	public void setDefault(final boolean aValue) {
		this.aDefault = aValue;
	}

	/**
	 * Gets the default field.
	 *
	 * @return the default field
	 */
	public boolean getDefault() {
		return this.aDefault;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a string representation of this EntryView.
	 *
	 * @return the string representation
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// format:
		buffer.append("EntryView: ");
		buffer.append(new Boolean(this.value).toString());
		// A CRLF separates the two fields in the output.
		buffer.append("\r\n");
		buffer.append("Default: ");
		buffer.append(new Boolean(this.aDefault).toString());
		return buffer.toString();
	}
}
