/*
 * Holds one aggregation-group reference element: an optional ReferenceName child plus any number
 * of AttributeGroupReference and ModelGroupReference children. readContent fills the three fields
 * from an XMLScanner, and writeContent sends them back out through an XMLWriter. The accessors
 * read or extend the same fields between those two calls. Children are written grouped by kind, so
 * interleaved input comes back reordered: the name first, then all attribute references, then all
 * model references.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class AggregationGroupReference extends XMLMarshallableObject {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationGroupReference.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String NSURI = "http://sap.com/xi/XI/Message/30";
	public static final String LCNAME = "AggregationGroupReference";
	public static final String PREFIX = "sap";

	/* members */

	private ReferenceName eReferenceName = null;
	/**
	 * The lists start empty rather than null, so readContent can append at once; the getters
	 * report an empty list as null.
	 */
	private Vector eAttributeGroupReferences = new Vector();
	private Vector eModelGroupReferences = new Vector();

	/* constructors and initializers */

	protected AggregationGroupReference() {
		// Uses the class constants for namespace, element name and prefix. The three-argument form
		// lets a parent such as AggregationValues create this element as one of its own children.
		this(NSURI, LCNAME, PREFIX);
	}

	protected AggregationGroupReference(String nsURI, String lcName, String prefix) {
		super(nsURI, lcName, prefix);
	}

	/* reading methods */

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Reads child elements until the enclosing end tag, relying on each child's unmarshal to
		// move the scanner past that child. A repeated ReferenceName overwrites the earlier one,
		// while references accumulate in document order. Any other element aborts the read with
		// XMLScanException.
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(nsuri, "ReferenceName")) {
				// Children are matched in the inherited nsuri and always get the fixed "sap"
				// prefix.
				eReferenceName = new ReferenceName(nsuri, "ReferenceName", "sap");
				eReferenceName.unmarshal(scanner);

			} else if (scanner.atStartElement(nsuri, "AttributeGroupReference")) {
				AttributeGroupReference _eAttributeGroupReference = new AttributeGroupReference(nsuri, "AttributeGroupReference", "sap");

				_eAttributeGroupReference.unmarshal(scanner);
				eAttributeGroupReferences.addElement(_eAttributeGroupReference);

			} else if (scanner.atStartElement(nsuri, "ModelGroupReference")) {
				ModelGroupReference _eModelGroupReference = new ModelGroupReference(nsuri, "ModelGroupReference", "sap");

				_eModelGroupReference.unmarshal(scanner);
				eModelGroupReferences.addElement(_eModelGroupReference);

			} else {
				throw new XMLScanException("Unexpected content in AggregationGroupReference");
			}
		}
	}

	/* writing methods */

	protected void writeContent(XMLWriter writer) throws IOException {

		// The output order is set here, not taken from the input: the reference name, then each
		// attribute reference, then each model reference, each list in insertion order.
		if (eReferenceName != null)
			eReferenceName.marshal(writer);

		if (eAttributeGroupReferences != null) {
			for (int i = 0; i < eAttributeGroupReferences.size(); i++) {
				AttributeGroupReference _eAttributeGroupReference = (AttributeGroupReference) eAttributeGroupReferences.elementAt(i);
				_eAttributeGroupReference.marshal(writer);
			}
		}

		if (eModelGroupReferences != null) {
			for (int i = 0; i < eModelGroupReferences.size(); i++) {
				ModelGroupReference _eModelGroupReference = (ModelGroupReference) eModelGroupReferences.elementAt(i);
				_eModelGroupReference.marshal(writer);
			}
		}
	}

	/* get/set methods */

	public ReferenceName getReferenceName() {
		return eReferenceName;
	}

	public void setReferenceName(ReferenceName referenceName) {
		// A null argument is ignored, so once set the reference name cannot be cleared through
		// this setter.
		if (referenceName != null) {
			this.eReferenceName = referenceName;
		}
	}

	public void setAttributeGroupReferences(AttributeGroupReference[] aAttributeGroupReference) {
		// Appends to what readContent or earlier calls stored instead of replacing it. For
		// example, two calls with two-element arrays leave four entries. Array slots are added as
		// given.
		if (aAttributeGroupReference != null) {
			if (eAttributeGroupReferences == null)
				eAttributeGroupReferences = new Vector();
			for (int i = 0; i < aAttributeGroupReference.length; i++)
				eAttributeGroupReferences.add(aAttributeGroupReference[i]);
		}
	}

	public AttributeGroupReference[] getAttributeGroupReferences() {
		if (eAttributeGroupReferences == null)
			return null;

		// An empty list comes back as null, not as a zero-length array, so callers must null-check
		// before iterating.
		if (eAttributeGroupReferences.isEmpty())
			return null;

		// Each call builds a new array, so changing its slots leaves the stored list alone,
		// although the elements are the same objects.
		AttributeGroupReference[] _aAttributeGroupReference = new AttributeGroupReference[eAttributeGroupReferences.size()];
		System.arraycopy(eAttributeGroupReferences.toArray(), 0, _aAttributeGroupReference, 0, eAttributeGroupReferences.size());

		return _aAttributeGroupReference;
	}

	/**
	 * Follows the same append rule as setAttributeGroupReferences: nothing is removed, and a null
	 * array is ignored.
	 */
	public void setModelGroupReferences(ModelGroupReference[] aModelGroupReference) {
		if (aModelGroupReference != null) {
			if (eModelGroupReferences == null)
				eModelGroupReferences = new Vector();
			for (int i = 0; i < aModelGroupReference.length; i++)
				eModelGroupReferences.add(aModelGroupReference[i]);
		}
	}

	public ModelGroupReference[] getModelGroupReferences() {
		if (eModelGroupReferences == null)
			return null;

		if (eModelGroupReferences.isEmpty())
			return null;

		ModelGroupReference[] _aModelGroupReference = new ModelGroupReference[eModelGroupReferences.size()];
		System.arraycopy(eModelGroupReferences.toArray(), 0, _aModelGroupReference, 0, eModelGroupReferences.size());

		return _aModelGroupReference;
	}

	/* toString method */

	public String toString() {
		// The lists print through Vector.toString, so their elements appear in square brackets;
		// the lines are separated by CRLF.
		return ("ReferenceName: " + eReferenceName + "\r\n" + "AttributeGroupReferences: " + eAttributeGroupReferences + "\r\n" + "ModelGroupReferences: " + eModelGroupReferences);
	}
}
