package com.sap.aii.messaging.util;

import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Builds nodes into a DOM fragment through the XMLWriter calls instead of writing to a stream.
 */
public abstract class DOMXMLWriter implements XMLWriter {

    /** Starts a new document.
     */
    public abstract void open(Document xmldocument, DocumentFragment xmldocumentfragment);

    /** Ends the document.
     */
    public abstract void close();

    /** Creates an instance to write any XML document fragment.
     */
    public static DOMXMLWriter createInstance() {
        // Each call returns a new writer that must be opened before use.
        return new DOMXMLWriterImpl();
    }

    // ***
    // *** NameSpace Prefixes 
    // ***

    /** Returns all currently valid XML namespace prefixes.
     */
    public abstract Enumeration getNamespacePrefixes();

    /** Returns the namespace prefix for a given namespace URI.
     */
    public abstract String mapNamespaceURIToPrefix(String nsuri);

    /** Returns the namespace URI for a given namespace prefix.
     */
    public abstract String mapNamespacePrefixToURI(String prefix);

    // ***
    // *** high-level writing functions
    // ***

    public abstract void characters(String s)
    throws IOException;

    /**
     * Attributes belong to the element most recently started.
     */
    public abstract void attribute(String name, String value)
    throws IOException;

    public abstract void endElement(String name)
    throws IOException;

    public abstract void startElement(String name)
    throws IOException;
}
