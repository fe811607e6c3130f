package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * An XML Writer implementation that encodes xml stream into a character based encoding.
 * Slight bit of attachment encoding and handling stuff has also been included here.
 *
 * Note that instances of this class are not thread-safe or re-entrant.
 */
public class EncodedXMLWriterImpl implements XMLWriter {
    /** Static strings used during character encoding of XML. */
    private static final String NO_VALUE_STRING = "";

    /** Internal stream to which the final values are written to. */
    private OutputStreamWriter writer;

    /** Maintenance of generation state for XML. */
    private int state = -1;

    /** Used for namespace tracking during XML generation. */
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    /**
     * Opens this XML writer and initializes it with the given output
     * stream. This method will behave as if the encoding is "UTF-8".
     *
     * @param out                The stream to which to write out the
     * XML content.
     */
    public void open(OutputStream out) {
        try {
            // UTF-8 support is required of every Java platform, so the catch block cannot be
            // reached.
            open(out, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
    }

    /**
     * Opens this XML writer and initializes it with the given stream.
     *
     * @param out                 The stream to which to write
     * the XML content.
     * @param enc                 The character encoding to be used.
     *
     * @exception UnsupportedEncodingException
     *                            If the given encoding is not a supported
     * character encoding.
     */
    public void open(OutputStream out, String enc) throws UnsupportedEncodingException {
        // The state is reset so that the first record is written without a leading '&'.
        writer = new OutputStreamWriter(out, enc);
        state = 0;
        nscontext.clear();
    }

    /**
     * Closes this XML writer. No more outputs can be done via this
     * XML writer instance.
     */
    public void close() {
        // Making sure that the writer's internal buffer is flushed.
        try {
            // Only a flush happens here; the underlying stream is not closed, so its owner keeps
            // control of it.
            writer.flush();
        } catch(IOException ioe) {
            throw new RuntimeException(ioe);
        }
        state = 5;
    }

    /**
     * Flushes all output done through the writer.
     */
    public void flush() {
        try {
            writer.flush();
        } catch(IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Writes out the start of an element.
     *
     * @param qname The qualified name of the current element.
     *
     * @exception IOException
     *      When there is an error while doing the write.
     */
    public void startElement(String qname) throws IOException {
        switch(state) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Every record after the first is separated with '&', which the scanner relies on
                // to find record boundaries.
                writer.write('&');
            default:
        }
        writer.write("D=");
        // The no-argument encode uses the platform default charset, not the encoding passed to
        // open; '&' and '=' are escaped, so they cannot break the framing.
        writer.write(java.net.URLEncoder.encode(qname));
        state = 1;
        nscontext.down();
    }

    /**
     * Writes out the end of an element.
     *
     * @param qname The qualified name of the current element.
     *
     * @exception IOException
     *      When there is an error while doing the write.
     */
    public void endElement(String qname) throws IOException {
        // End records carry no name; the scanner takes the names from its own stack. Because the
        // record always starts with '&', an endElement as the very first call leaves an empty
        // leading record.
        writer.write("&U=");
        state = 2;
        nscontext.up();
    }

    /**
     * Writes out an attribute.
     *
     * @param qname The qualified name of the current attribute.
     * @param value The value of the current attribute.
     *
     * @exception IOException
     *      When there is an error while doing the write.
     */
    public void attribute(String qname, String value) throws IOException {
        switch(state) {
            case 1:
            case 3:
                // The first attribute after a start needs a separator too. In states 2 and 4 no
                // '&' is written, so an attribute there is joined onto the previous record.
                writer.write('&');
            default:
        }
        writer.write("A=");
        writer.write(java.net.URLEncoder.encode(qname));
        writer.write("&V=");
        writer.write(java.net.URLEncoder.encode(value));
        state = 3;
        // This mirrors the scanner, except that a bare "xmlns" binds the default namespace here
        // but not in the scanner.
        if(qname.startsWith("xmlns")) {
            int cpos = qname.indexOf(':');
            if(cpos < 0) {
                cpos = qname.length() - 1;
            }
            nscontext.setBinding(qname.substring(cpos + 1), value);
        }
    }

    /**
     * Writes out character data.
     *
     * @param value The character data to be written.
     *
     * @exception IOException
     *      When there is an error while doing the write.
     */
    public void characters(String value) throws IOException {
        // In state 4 no "&V=" is written, so consecutive characters calls concatenate into a
        // single V record. From state 0 there is no "V=" key at all, so the scanner cannot read a
        // text-first stream correctly.
        switch(state) {
            case 1:
            case 2:
            case 3:
                writer.write("&V=");
            default:
        }
        writer.write(java.net.URLEncoder.encode(value));
        state = 4;
    }

    /**
     * Translates a namespace prefix into the uri that it is currently
     * mapped to.
     *
     * @param prefix The namespace prefix.
     *
     * @return The namespace URI.
     */
    public String mapNamespacePrefixToURI(String prefix) {
        return nscontext.mapPrefixToURI(prefix);
    }

    /**
     * Translates a namespace URI into a prefix that it is currently
     * mapped to.
     *
     * @param uri The namespace uri.
     *
     * @return The namespace prefix.
     */
    public String mapNamespaceURIToPrefix(String uri) {
        return nscontext.mapURIToPrefix(uri);
    }

    /**
     * Returns an enumeration object of strings containing all namespace
     * prefixes that are currently active in the current scope.
     *
     * @return An enumeration object of strings.
     */
    public Enumeration getNamespacePrefixes() {
        return nscontext.getPrefixes();
    }
}
