/*
 * Abstract base for a canonical-form XML writer over an output stream. It holds, for subclasses,
 * the characters that need escaping and the references that replace them, and its createInstance
 * factory returns the package's StreamCanonicalXMLWriterImpl.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamCanonicalXMLWriter implements XMLWriter{

    protected static final char CHAR_AMP    = '&';
    protected static final String CODE_AMP  = "&amp;";
    protected static final char CHAR_LT     = '<';
    protected static final String CODE_LT   = "&lt;";
    protected static final char CHAR_GT     = '>';
    protected static final String CODE_GT   = "&gt;";
    protected static final char CHAR_QUOT   = '"';
    protected static final String CODE_QUOT = "&quot;";
    /**
     * Tab, line feed and carriage return get numeric character references, so a parser reading the
     * output keeps these characters as written.
     */
    protected static final char CHAR_SPx9   = 9;
    protected static final String CODE_SPx9 = "&#x9;";
    protected static final char CHAR_SPxA   = 10;
    protected static final String CODE_SPxA = "&#xA;";
    protected static final char CHAR_SPxD   = 13;
    protected static final String CODE_SPxD = "&#xD;";

    public abstract void open(OutputStream out);
    public abstract void close() throws IOException;
    public abstract void flush() throws IOException;

    public static StreamCanonicalXMLWriter createInstance(){
        return new StreamCanonicalXMLWriterImpl();
    }
}
