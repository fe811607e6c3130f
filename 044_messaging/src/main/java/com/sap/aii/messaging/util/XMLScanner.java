/*
 * Pull-style reader over an XML token stream: state() reports the current token, next() advances,
 * and the accessors describe that token. Unmarshalling in this package checks the start tag with
 * atStartElement, reads attributes, calls next, reads content up to the matching end tag, then
 * calls takeEndElement.
 */
package com.sap.aii.messaging.util;

import java.util.Enumeration;

public interface XMLScanner {
    public static final int STATE_UNINITIALIZED = -1;
    public static final int STATE_INITIALIZED = 0;
    /**
     * Content reading in this package accepts only start, end and characters states; any other
     * value, such as TERMINATED, stops the read with an exception.
     */
    public static final int STATE_START_ELEMENT = 1;
    public static final int STATE_END_ELEMENT = 2;
    public static final int STATE_CHARACTERS = 3;
    public static final int STATE_TERMINATED = 4;

    public int state() throws XMLScanException;
    public void next() throws XMLScanException;
    public String getNSURI();
    public String getLCName();
    public String getQName();
    public String getValue();
    public AttributeSet getAttributes();

    public boolean atStartElement(String nsuri, String lcname);
    public boolean atStartElement();
    public boolean takeStartElement(String nsuri, String lcname);
    public boolean takeStartElement();
    public boolean atEndElement(String nsuri, String lcname);
    public boolean atEndElement();
    public boolean takeEndElement(String nsuri, String lcname);
    public boolean takeEndElement();
    public boolean atCharacters();
    public boolean takeCharacters();

    public String mapNamespacePrefixToURI(String prefix);
    public String mapNamespaceURIToPrefix(String uri);
    public Enumeration getNamespacePrefixes();

    /**
     * Indexed view of the current start tag's attributes, read from index 0 to size()-1.
     */
    public static interface AttributeSet {
	public int size();

	public String getNSURI(int attrindex);
	public String getLCName(int attrindex);
	public String getQName(int attrindex);
	public String getValue(int attrindex);

	public String getValue(String nsuri, String lcname);
	public String getValue(String qname);
    }
}
