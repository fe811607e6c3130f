/*
 * Output side of marshalling: elements are opened and closed by qualified name, attributes follow
 * startElement, and content that is not marshallable is written through characters.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.util.Enumeration;

public interface XMLWriter {
    public static final int STATE_UNINITIALIZED = -1;
    public static final int STATE_INITIALIZED = 0;
    public static final int STATE_START_ELEMENT = 1;
    public static final int STATE_END_ELEMENT = 2;
    public static final int STATE_ATTRIBUTE = 3;
    public static final int STATE_CHARACTERS = 4;
    public static final int STATE_TERMINATED = 5;

    public void startElement(String qname) throws IOException;
    public void endElement(String qname) throws IOException;
    public void attribute(String qname, String value) throws IOException;
    public void characters(String s) throws IOException;

    public String mapNamespacePrefixToURI(String prefix);
    /**
     * A null result tells marshal that the URI is unbound, so it declares the element's default
     * prefix with an xmlns attribute.
     */
    public String mapNamespaceURIToPrefix(String uri);
    public Enumeration getNamespacePrefixes();
}
