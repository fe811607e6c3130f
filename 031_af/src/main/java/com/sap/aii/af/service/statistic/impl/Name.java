/*
 * Represents an XML element, by default the sap-prefixed Name element, whose text content is a
 * string value and which may carry an unqualified sequence attribute. readAttributes and
 * readContent fill the two fields from an XMLScanner, and writeAttributes and writeContent emit
 * them to an XMLWriter. equals and hashCode compare both fields together with the element's
 * prefix, namespace and local name.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class Name extends XMLMarshallableObject {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Name.java#1 $";
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Name.java#1 $");

	public final static String NSURI = "http://sap.com/xi/XI/Message/30";
	public final static String LCNAME = "Name";
	public final static String PREFIX = "sap";

	/**
	 * Starts empty rather than null, and setValue refuses null, so writeContent has text to emit
	 * even when no content was read.
	 */
	private String value = "";

	/**
	 * Null means the attribute is absent, and writeAttributes then omits it.
	 */
	private String aSequence = null;

	protected Name() {
		this (NSURI, LCNAME, PREFIX);
	}

	protected Name(String nsURI, String lcName, String prefix) {
		super(nsURI, lcName, prefix);
	}

	protected void readAttributes (XMLScanner scanner)
		throws XMLScanException
	{
		XMLScanner.AttributeSet attributeSet = scanner.getAttributes();

		for ( int i = 0; i < attributeSet.size(); i++ ) {

			String aNsURI = attributeSet.getNSURI(i);
			String aLcName = attributeSet.getLCName(i);
			String aValue = attributeSet.getValue(i);

			// Only an attribute with no namespace and the local name sequence is kept; any other
			// attribute is ignored, and if several match, the last one read wins.
			if ( ("".equals(aNsURI)) && ("sequence".equals(aLcName)) ) {
				aSequence = aValue;
			}

		} // for
	} // readAttributes

	protected void writeAttributes (XMLWriter writer)
		throws IOException
	{
		if ( aSequence != null ) {
			writer.attribute( "sequence", aSequence );
		}
	}

	protected void readContent (XMLScanner scanner)
		throws XMLScanException
	{
		// If the scanner is not on character data, for instance on an empty element, value keeps
		// its earlier content and the scanner is not advanced.
		if ( scanner.atCharacters() ) {
			value = scanner.getValue();
			scanner.next();
		}
	}

	protected void writeContent (XMLWriter writer)
		throws IOException
	{
		writer.characters( value );
	}


	public void setSequence(String aSequence) {
		this.aSequence = aSequence;
	}


	public String getSequence() {
		return aSequence;
	}


	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		if (value != null){
			this.value = value;
		}
	}


	@Override
	public String toString() {
		return "Name: " + value + "\r\n" + "Sequence: " + aSequence;
	}

	@Override
	public int hashCode() {
		// Combines the same five fields that equals compares, so equal Names hash alike; each step
		// multiplies the running result by 31 and adds a field's hash, or 0 for null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aSequence == null) ? 0 : aSequence.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result
				+ ((getDefaultPrefix() == null) ? 0 : getDefaultPrefix().hashCode());
		result = prime * result
				+ ((getNamespaceURI() == null) ? 0 : getNamespaceURI().hashCode());
		result = prime * result + ((getLocalName() == null) ? 0 : getLocalName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Name))
			return false;
		Name other = (Name) obj;
		if (aSequence == null) {
			if (other.aSequence != null)
				return false;
		} else if (!aSequence.equals(other.aSequence))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		if (getDefaultPrefix() == null) {
			if (other.getDefaultPrefix() != null)
				return false;
		} else if (!getDefaultPrefix().equals(other.getDefaultPrefix()))
			return false;
		if (getNamespaceURI() == null) {
			if (other.getNamespaceURI() != null)
				return false;
		} else if (!getNamespaceURI().equals(other.getNamespaceURI()))
			return false;
		if (getLocalName() == null) {
			if (other.getLocalName() != null)
				return false;
		} else if (!getLocalName().equals(other.getLocalName()))
			return false;
		return true;
	}



} // class
