package com.sap.aii.messaging.mo.wsu;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is an implementation of the
 * "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd" namespace.
 */

public class Timestamp extends ItemObject {

	/**
	 * Constant namespace of the element, used by the no-argument constructor; readers match
	 * against the instance field nsuri instead, so other namespaces can be parsed.
	 */
	public static final String NSURI        = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	/**
	 * These alternative namespace URIs are not final and are not read anywhere in this class;
	 * callers may pass one to the three-argument constructor.
	 */
	public static         String NSURI0       = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	public static         String NSURI_MS4    = "http://schemas.xmlsoap.org/ws/2003/04/utility";
	public static         String NSURI_MS6    = "http://schemas.xmlsoap.org/ws/2003/06/utility";
	public static         String NSURI_MS7    = "http://schemas.xmlsoap.org/ws/2003/07/utility";
	public static final String LCNAME       = "Timestamp";
	public static final String PREFIX       = "wsu";

	private String              aWsuId;
	private AttributedDateTime  eCreated;
	private AttributedDateTime  eExpires;
	/**
	 * Holds AttributedDateTime items only; setNamespaceURI and writeContent cast each element, so
	 * any other type fails with ClassCastException.
	 */
	private Vector              eReceiveds      = new Vector();         // AttributedDateTime

	/**
	 * Creates an object with the default namespace and local names.
	 */
	public Timestamp() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an object with specified namespace and local names.
	 */
	public Timestamp(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Sets the namespace URI of this object and all children.
	 */
	public void setNamespaceURI(String nsuri) {
		// Children keep their own namespace, so each one present is updated too; otherwise a
		// renamespaced Timestamp would write children in the old namespace.
		super.setNamespaceURI(nsuri);

		if (eCreated != null) {
			eCreated.setNamespaceURI(nsuri);
		}
		if (eExpires != null) {
			eExpires.setNamespaceURI(nsuri);
		}
		// Assumes eReceiveds is non-null; after setReceiveds(null) this loop throws
		// NullPointerException.
		for (int i = 0 ; i < eReceiveds.size() ; i++) {
			((AttributedDateTime) eReceiveds.elementAt(i)).setNamespaceURI(nsuri);
		}
	}

	/**
	 * Reads all attributes from the given {@link com.sap.aii.messaging.util.XMLScanner}
	 * object and assigns the scanned values to the Java object.  The optional
	 * attributes are only assigned if a matching namespace URI and local name
	 * is found in the attribute set.
	 */
	protected void readAttributes(XMLScanner scanner)
			throws XMLScanException {

		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Id is matched in the element's own namespace (nsuri), not the constant NSURI, so a
			// Timestamp built for another namespace reads that namespace's Id.
			if (ansuri.equals(nsuri) && alcname.equals("Id")) {
				aWsuId = avalue;
			}
		}
	}

	/**
	 * Writes all the attributes of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
	 */
	protected void writeAttributes(XMLWriter writer)
			throws IOException {

		if (aWsuId != null) {
			// Written with the fixed "wsu" prefix regardless of the namespace in use; the writer
			// must have that prefix bound for the output to be valid.
			writer.attribute(PREFIX + ":Id", aWsuId);
		}
	}

	/**
	 * Reads all the child elements from the specified {@link com.sap.aii.messaging.util.XMLScanner}
	 * object and assigns this data to this object.
	 */
	protected void readContent(XMLScanner scanner)
			throws XMLScanException {
		eReceiveds = new Vector();

		// Created must come first; any other first child, or no child at all, raises
		// XMLScanException.
		if (scanner.atStartElement(nsuri, "Created")) {
			if (scanner.atStartElement(nsuri, "Created")) {
				eCreated = new AttributedDateTime(nsuri, "Created", PREFIX);
				eCreated.unmarshal(scanner);
				// A while loop, so repeated Expires elements are accepted and only the last one is
				// kept.
				while (scanner.atStartElement(nsuri, "Expires")) {
					eExpires = new AttributedDateTime(nsuri, "Expires", PREFIX);
					eExpires.unmarshal(scanner);
				}
				// Received elements must follow Created and Expires; each one read is appended, so
				// rereading into the same object accumulates entries.
				while (scanner.atStartElement(nsuri, "Received")) {
					AttributedDateTime eReceived = new AttributedDateTime(nsuri, "Received", PREFIX);
					eReceived.unmarshal(scanner);
					eReceiveds.addElement(eReceived);
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	}

	/**
	 * Writes all the content of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
	 */
	protected void writeContent(XMLWriter writer)
			throws IOException {

		// Element: Created
		eCreated.marshal(writer);

		// Created is marshalled unconditionally, so writing an object without one throws
		// NullPointerException; Expires and Received are optional.
		if (eExpires != null) {
			eExpires.marshal(writer);
		}

		if (eReceiveds != null) {
			for (int i = 0 ; i < eReceiveds.size() ; i++) {
				AttributedDateTime eReceived = (AttributedDateTime) eReceiveds.elementAt(i);
				eReceived.marshal(writer);
			}
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Sets the "wsu:Id" value of this object.
	 */
	public void setWsuId(String aWsuId) {
		this.aWsuId = aWsuId;
	}

	/**
	 * Returns the "wsu:Id" value of this object.
	 */
	public String getWsuId() {
		return aWsuId;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Created" element of this object.
	 */
	public AttributedDateTime getCreated() {
		return eCreated;
	}

	/**
	 * Sets the "Created" element of this object.
	 */
	public void setCreated(AttributedDateTime eCreated) {
		this.eCreated = eCreated;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Expires" element of this object.
	 */
	public AttributedDateTime getExpires() {
		return eExpires;
	}

	/**
	 * Sets the "Expires" element of this object.
	 */
	public void setExpires(AttributedDateTime eExpires) {
		this.eExpires = eExpires;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Received" element of this object.
	 */
	public Vector getReceiveds() {
		return eReceiveds;
	}

	/**
	 * Sets the "Received" element of this object.
	 */
	public void setReceiveds(Vector eReceiveds) {
		// The vector is stored, not copied, so later changes by the caller show up in output.
		this.eReceiveds = eReceiveds;
	}

}
