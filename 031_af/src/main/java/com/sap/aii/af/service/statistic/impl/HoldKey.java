package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Element whose only data is a string of character content; there are no attributes.
 */
public class HoldKey extends XMLMarshallableObject {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/HoldKey.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Namespace URI.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	/**
	 * Local name.
	 */
	public static final String LCNAME = "HoldKey";
	/**
	 * Namespace prefix.
	 */
	public static final String PREFIX = "sap";

	/**
	 * Starts as "", so writeContent never writes null.
	 */
	private String value = "";

	// ///////////////////////////////////////////////////////////////////////////
	// CONSTRCUTORS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new {@code HoldKey} object.
	 *
	 * @param nsuri
	 *            namespace URI
	 * @param lcname
	 *            local name
	 * @param prefix
	 *            namespace prefix
	 */
	protected HoldKey(final String nsuri, final String lcname, final String prefix) {
		super(nsuri, lcname, prefix);
	}

	/**
	 * Creates a new {@code HoldKey} object with the default namespace URI,
	 * local name and prefix.
	 * 
	 */
	protected HoldKey() {
		this(NSURI, LCNAME, PREFIX);
	}

	// ///////////////////////////////////////////////////////////////////////
	// MARSHALLING METHODS
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Read all elements and character data from the given XMLScanner.
	 * 
	 * @param scanner
	 *            XMLScanner
	 */
	protected void readContent(final XMLScanner scanner) throws XMLScanException {
		// Without character data the value stays as it was; an empty element keeps "".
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
	 * Gets the hold key value.
	 * 
	 * @return value of HoldKey
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Sets the hold key value; {@code null} is ignored.
	 * 
	 * @param aValue
	 *            value of HoldKey
	 */
	public void setValue(final String aValue) {
		// Null is ignored so that the value stays non-null.
		if (aValue != null) {
			this.value = aValue;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a string representation of this HoldKey.
	 *
	 * @return the string representation
	 */
	@Override
	public String toString() {
		// format:
		return "HoldKey: " + this.value;
	}
}
