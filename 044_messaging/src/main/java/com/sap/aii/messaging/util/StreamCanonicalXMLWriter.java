/*
 * Declares an event-driven writer that emits canonical XML to an OutputStream, with namespace
 * prefix lookups and escape constants shared with subclasses. A caller opens a stream, emits
 * startElement, attribute, characters and endElement events in document order, then closes.
 * createInstance returns the package-private StreamCanonicalXMLWriterImpl.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

public abstract class StreamCanonicalXMLWriter
    implements XMLWriter
{
    /**
     * Characters replaced by references on output; CHAR_SPx9, CHAR_SPxA and CHAR_SPxD are tab,
     * line feed and carriage return.
     */
    protected static final char CHAR_AMP = '&';
    protected static final String CODE_AMP = "&amp;";

    protected static final char CHAR_LT = '<';
    protected static final String CODE_LT = "&lt;";

    protected static final char CHAR_GT = '>';
    protected static final String CODE_GT = "&gt;";

    protected static final char CHAR_QUOT = '"';
    protected static final String CODE_QUOT = "&quot;";

    protected static final char CHAR_SPx9 = '\t';
    protected static final String CODE_SPx9 = "&#x9;";

    protected static final char CHAR_SPxA = '\n';
    protected static final String CODE_SPxA = "&#xA;";

    protected static final char CHAR_SPxD = '\r';
    protected static final String CODE_SPxD = "&#xD;";

    public abstract void open(OutputStream out);
    public abstract void close()
        throws IOException;

    public abstract void flush()
        throws IOException;

    /**
     * Each call builds a new instance with its own state.
     */
    public static StreamCanonicalXMLWriter createInstance()
    {
        return new StreamCanonicalXMLWriterImpl();
    }

    public abstract Enumeration getNamespacePrefixes();

    public abstract String mapNamespaceURIToPrefix(String uri);
    public abstract String mapNamespacePrefixToURI(String prefix);

    public abstract void characters(String value)
        throws IOException;

    public abstract void attribute(String qname, String value)
        throws IOException;

    public abstract void endElement(String qname)
        throws IOException;

    public abstract void startElement(String qname)
        throws IOException;
}
