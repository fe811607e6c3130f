package com.sap.aii.messaging.util;

import java.util.Enumeration;

import org.w3c.dom.DocumentFragment;

/**
 * Pull-style scanner over a DOM fragment, with the same event API as other XMLScanner
 * implementations.
 */
public abstract class DOMXMLScanner implements XMLScanner {

    /** Starts a new document.
     */
    public abstract void open(DocumentFragment documentfragment);

    /** Ends the document.
     */
    public abstract void close()
    throws XMLScanException;

    /** Creates an instance to scan any XML document fragment.
     */
    public static DOMXMLScanner createInstance() {
        // Each call returns a new, unopened instance.
        return new DOMXMLScannerImpl();
    }

    // *** NameSpace Prefixes ***

    /** Returns all currently valid XML namespace prefixes.
     */
    public abstract Enumeration getNamespacePrefixes();

    /** Returns the namespace prefix for a given namespace URI.
     */
    public abstract String mapNamespaceURIToPrefix(String nsuri);

    /** Returns the namespace URI for a given namespace prefix.
     */
    public abstract String mapNamespacePrefixToURI(String prefix);

    // *** high-level API ***

    public abstract boolean takeCharacters();

    /**
     * "at" methods test the current event; "take" methods also advance past it when it matches.
     */
    public abstract boolean atCharacters();

    public abstract boolean takeEndElement();

    /**
     * Either argument may be "*" to match any value.
     */
    public abstract boolean takeEndElement(String nsuri, String lcname);

    public abstract boolean atEndElement();

    public abstract boolean atEndElement(String nsuri, String lcname);

    public abstract boolean takeStartElement();

    public abstract boolean takeStartElement(String nsuri, String lcname);

    public abstract boolean atStartElement();

    public abstract boolean atStartElement(String nsuri, String lcname);

    // *** core XML scanner ***

    /** Returns the current XML attributes during a start element.
     */
    public abstract AttributeSet getAttributes();

    /** Returns the current XML text value during character data.
     */
    public abstract String getValue();

    /** Returns the current XML element qName during a start or
     *  end element.
     */
    public abstract String getQName();

    /** Returns the current XML element local name during a start or
     *  end element.
     */
    public abstract String getLCName();

    /** Returns the current XML namespace URI during a start or
     *  end element.
     */
    public abstract String getNSURI();

    /** Proceeds to the next event.
     */
    public abstract void next()
    throws XMLScanException;

    /** Returns the current document fragment state.
     */
    public abstract int state()
    throws XMLScanException;
}
