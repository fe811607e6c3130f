/*
 * Declares a pull scanner over XML read from an InputStream. It offers namespace prefix lookups
 * and at and take operations for character data and for start and end elements, some of them
 * matched by namespace URI and local name. It also offers accessors for the current item's
 * qualified name, local name, namespace URI, value and attributes. createInstance returns a new
 * StreamXMLScannerImpl.
 */
package com.sap.aii.messaging.util;

import java.io.InputStream;
import java.util.Enumeration;

public abstract class StreamXMLScanner
        implements XMLScanner {
    public abstract void open(InputStream in)
            throws XMLScanException;

    public abstract void close()
            throws XMLScanException;

    public static StreamXMLScanner createInstance() {
        return new StreamXMLScannerImpl();
    }

    public abstract Enumeration getNamespacePrefixes();

    public abstract String mapNamespaceURIToPrefix(String uri);

    public abstract String mapNamespacePrefixToURI(String prefix);

    public abstract boolean takeCharacters();

    public abstract boolean atCharacters();

    public abstract boolean takeEndElement();

    public abstract boolean takeEndElement(String nsuri, String lcname);

    public abstract boolean atEndElement();

    public abstract boolean atEndElement(String nsuri, String lcname);

    public abstract boolean takeStartElement();

    public abstract boolean takeStartElement(String nsuri, String lcname);

    public abstract boolean atStartElement();

    public abstract boolean atStartElement(String nsuri, String lcname);

    public abstract XMLScanner.AttributeSet getAttributes();

    public abstract String getValue();

    public abstract String getQName();

    public abstract String getLCName();

    public abstract String getNSURI();

    public abstract void next()
            throws XMLScanException;

    public abstract int state()
            throws XMLScanException;
}
