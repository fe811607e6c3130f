package com.sap.aii.utilxi.xml.xdom.io;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDocument;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Reads XML documents into XDOM documents (see
 * {@link com.sap.aii.utilxi.xml.xdom.XDOMInputter}, which reads the root
 * element).
 */
public class XDOMInputter {

    /**
     * One delegate parser is kept per instance and reused by every read.
     */
    private final com.sap.aii.utilxi.xml.xdom.XDOMInputter inputter = new com.sap.aii.utilxi.xml.xdom.XDOMInputter();

    /**
     * @param xml the document text
     * @return the document
     * @throws XDOMException if the text is no well-formed XML
     */
    public XDocument read(String xml) throws XDOMException {
        // A character stream is already decoded, so an encoding declared in the text has no
        // effect.
        return new XDocument(inputter.parse(new InputSource(new StringReader(xml))));
    }

    /**
     * @param in the document bytes
     * @return the document
     * @throws XDOMException if the bytes are no well-formed XML
     */
    public XDocument read(InputStream in) throws XDOMException {
        // From bytes, the parser works out the encoding from a byte order mark or the XML
        // declaration.
        return new XDocument(inputter.parse(in));
    }
}
