package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Element holding an optional unqualified "resourceId" attribute and a list of child Label
 * elements.
 */
public class GuiLabels extends XMLMarshallableObject {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/GuiLabels.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Namespace URI.
	 */
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	/**
	 * Local name.
	 */
	public static final String LCNAME = "GuiLabels";
	/**
	 * Namespace prefix.
	 */
	public static final String PREFIX = "sap";

	// AttributeFields:
	private String aResourceId = null;

	// ElementFields:
	private Vector eLabels = new Vector();
	
	// ///////////////////////////////////////////////////////////////////////////
	// CONSTRCUTORS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new {@code GuiLabels} object with the default namespace URI,
	 * local name and prefix.
	 * 
	 */
	protected GuiLabels() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates a new {@code GuiLabels} object.
	 *
	 * @param nsuri
	 *            namespace URI
	 * @param lcname
	 *            local name
	 * @param prefix
	 *            namespace prefix
	 */
	protected GuiLabels(final String nsuri, final String lcname, final String prefix) {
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

			if ("".equals(aNsuri) && "resourceId".equals(aLcname)) {
				this.aResourceId = aValue;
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
		// The attribute is left out when unset, so it reads back as null.
		if (this.aResourceId != null) {
			writer.attribute("resourceId", this.aResourceId);
		}
	}

	/**
	 * Read all elements and character data from the given XMLScanner.
	 * 
	 * @param scanner
	 *            XMLScanner
	 */
	protected void readContent(final XMLScanner scanner) throws XMLScanException {
		// read elements:
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(this.nsuri, "Label")) {
				// Children are created in this element's namespace with the fixed "sap" prefix,
				// not the prefix that was read.
				Label xx = new Label(this.nsuri, "Label", PREFIX);
				xx.unmarshal(scanner);
				this.eLabels.addElement(xx);
			} else {
				throw new XMLScanException("Unexpected content in GuiLabels");
			}
		}
	}

	/**
	 * Write all elements and character data to the given XMLWriter.
	 * 
	 * @param writer
	 *            XMLWriter
	 */
	protected void writeContent(final XMLWriter writer) throws IOException {
		if (this.eLabels != null) {
			for (int i = 0; i < this.eLabels.size(); i++) {
				Label xx = (Label) this.eLabels.elementAt(i);
				xx.marshal(writer);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GETTER/SETTER METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Set a new attribute ResourceId.
	 * 
	 * @param aResourceId
	 *            The ResourceId of the resource containing the labels and its attributes.
	 */
	public void setResourceId(final String aResourceId ) {
		this.aResourceId = aResourceId;
	}

	/**
	 * Get the attribute ResourceId.
	 * 
	 * @return the ResourceId
	 */
	public String getResourceId() {
		return this.aResourceId;
	}

	/**
	 * Returns all Label elements.
	 * 
	 * @return array of Label 
	 */
	public Label[] getLabels() {
		// Returns null both when the list is missing and when it is empty, never an empty array.
		if (this.eLabels == null) {
			return null;
		}
		if (this.eLabels.isEmpty()) {
			return null;
		}

		Label[] yy = new Label[this.eLabels.size()];
		// The array is a fresh copy, but it holds the same Label objects as the list.
		System.arraycopy(this.eLabels.toArray(), 0, yy, 0, this.eLabels.size());
		return yy;
	}

	/**
	 * Set labels (Label).
	 * 
	 * @param aLabel
	 *            list of labels
	 */
	public void setLabels(final Label[] aLabel) {
		// Appends to the labels already held and does not replace them; null is ignored.
		if (aLabel != null) {
			if (this.eLabels == null) {
				this.eLabels = new Vector();
			}

			for (int i = 0; i < aLabel.length; i++) {
				this.eLabels.add(aLabel[i]);
			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a string representation of this GuiLabels.
	 *
	 * @return the string representation
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		// format:
		buffer.append("Labels: ");
		// This uses the Vector's own toString, so each Label's multi-line text is embedded.
		buffer.append(this.eLabels);
		buffer.append("\r\n");
		buffer.append("ResourceId: ");
		buffer.append(this.aResourceId);
		return buffer.toString();
	}
}
