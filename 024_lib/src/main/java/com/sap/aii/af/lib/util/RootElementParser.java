/*
 * Reports the namespace URI and local name of an XML document's root element, and, for string
 * input, the character encoding used to read it. parse(InputStream) first clears the three result
 * fields. It then runs a secured SAX parser whose handler throws a private exception at the first
 * start tag, and copies the namespace and name out of that exception when it is caught.
 * parse(String) picks an encoding from the XML declaration, encodes the string to bytes with it,
 * delegates to parse(InputStream), and then stores the encoding. The getters return what the most
 * recent parse call left, so an instance holds the results of one document at a time.
 */
package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RootElementParser {
    public static final String  VERSION_ID                 = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/RootElementParser.java#1 $";
    private static final Trace  TRACE                      = new Trace(VERSION_ID);

    private static final String DEFAULT_ENCODING           = "UTF-8";

    /**
     * Null before any parse and after a failed parse; main treats an empty value as meaning no
     * namespace.
     */
    private String              rootElementNamespace;
    private String              rootElementName;
    /**
     * Set only by parse(String); calling parse(InputStream) directly leaves it null.
     */
    private String              encoding;

    public RootElementParser() {
    }

    public void parse(final String documentString) throws ParserConfigurationException, SAXException, IOException {
        final String SIGNATURE = "parse(String)";
        RootElementParser.TRACE.entering("parse(String)");

        // UTF-8 is kept when the declaration is absent or unterminated, has no usable encoding
        // value, or quotes the value with something other than ' or ".
        String documentEncoding = RootElementParser.DEFAULT_ENCODING;
        final int xmlDeclStart = documentString.indexOf("<?xml");
        if (xmlDeclStart >= 0) {
            final int xmlDeclEnd = documentString.indexOf("?>", xmlDeclStart);
            if (xmlDeclEnd > xmlDeclStart) {
                final int encodingDeclStart = documentString.indexOf("encoding=", xmlDeclStart);
                // 9 is the length of "encoding=", so encodingStart points at the opening quote;
                // for <?xml version="1.0" encoding='ISO-8859-1'?> it lands on the apostrophe. Only
                // the exact text encoding= followed directly by a quote is recognised.
                final int encodingStart = encodingDeclStart + 9;
                // The first test also rejects -1 (not found); the second rejects an encoding= that
                // appears only after the declaration has ended, for example in the document body.
                if (encodingDeclStart > xmlDeclStart && encodingStart < xmlDeclEnd) {
                    final char quote = documentString.charAt(encodingStart);
                    if (quote == '\'' || quote == '"') {
                        final int encodingEnd = documentString.indexOf(quote, encodingStart + 1);
                        // Requires a non-empty value that closes inside the declaration:
                        // encoding="" gives encodingEnd == encodingStart + 1 and falls back to
                        // UTF-8.
                        if (encodingEnd > encodingStart + 1 && encodingEnd < xmlDeclEnd) {
                            documentEncoding = documentString.substring(encodingStart + 1, encodingEnd);
                            RootElementParser.TRACE.debugT(
                                    "parse(String)",
                                    "Determined encoding {0} from XML declaration.",
                                    documentEncoding);
                        } else {
                            RootElementParser.TRACE.warningT(
                                    "parse(String)",
                                    "No end of encoding declaration found, assuming UTF-8 encoding.");
                        }
                    } else {
                        RootElementParser.TRACE.warningT(
                                "parse(String)",
                                "Invalid quote {0} in encoding declaration, assuming UTF-8 encoding.",
                                new Character(
                                        quote));
                    }
                } else {
                    RootElementParser.TRACE.debugT(
                            "parse(String)",
                            "No encoding declaration found, assuming UTF-8 encoding.");
                }
            } else {
                RootElementParser.TRACE.warningT("parse(String)", "No end of XML declaration found, assuming UTF-8 encoding.");
            }
        } else {
            RootElementParser.TRACE.debugT("parse(String)", "No XML declaration found, assuming UTF-8 encoding.");
        }
        RootElementParser.TRACE.infoT("parse(String)", "Using encoding {0} for XML parsing.", documentEncoding);
        // The string is turned back into bytes in the declared encoding because the parser decodes
        // the byte stream by the declaration it finds there. An encoding name the JVM does not
        // support makes getBytes throw UnsupportedEncodingException, which is an IOException.
        final InputStream documentStream = new ByteArrayInputStream(documentString.getBytes(documentEncoding));
        parse(documentStream);
        // Assigned after the delegate call because parse(InputStream) resets encoding to null; if
        // parsing throws, this line is skipped and encoding stays null.
        encoding = documentEncoding;
        RootElementParser.TRACE.exiting("parse(String)");
    }

    public void parse(final InputStream documentStream) throws ParserConfigurationException, SAXException, IOException {
        final String SIGNATURE = "parse(InputStream)";
        RootElementParser.TRACE.entering("parse(InputStream)", documentStream);
        // reset element namespace, element name and (parsed) encoding of
        // previous call
        rootElementNamespace = null;
        rootElementName = null;
        encoding = null;
        // The first startElement callback is the root element, so throwing there stops the parser
        // before it reads any further into the document.
        final DefaultHandler handler = new DefaultHandler() {
            /**
             * Just throws a <code>SAXRootElementFoundException</code> with the
             * parameters provided, so that parsing stops at the root element
             * and its namespace and name can be picked up by the caller.
             * 
             * @param namespaceURI
             *            the Namespace URI
             * @param lName
             *            the local name
             * @param qName
             *            the qualified name
             * @param attrs
             *            the attributes for this Open XML Element
             * @exception SAXException
             *                always (thrown exception is only intermediate,
             *                expected handling mechanism!)
             */
            @Override
            public void startElement(
                    final String namespaceURI,
                    final String lName,
                    final String qName,
                    final Attributes attrs)
                    throws SAXException {
                final String SIGNATURE = "DefaultHandler.startElement(String, String, String, Attributes)";
                RootElementParser.TRACE.entering(
                        "DefaultHandler.startElement(String, String, String, Attributes)",
                        namespaceURI,
                        lName,
                        qName,
                        attrs);

                // The exception carries only the namespace URI and local name out of the parser;
                // qName and the attributes are dropped.
                final SAXRootElementFoundException e = new SAXRootElementFoundException(
                        namespaceURI,
                        lName);
                throw RootElementParser.TRACE.throwing(
                        "DefaultHandler.startElement(String, String, String, Attributes)",
                        e);
            }
        };

        SAXParser parser = null;
        try {
            // create a secured SAX parser instance
            final SAXFeatures saxFeatures = new SAXFeatures(false, true);
            parser = XMLFactory.getSecuredSAXParser(saxFeatures);
            parser.parse(documentStream, handler);
        } catch (final SAXRootElementFoundException e) {
            // Only this exception is caught, so any other SAXException or IOException from a
            // malformed or unreadable document propagates with the fields still null. If parsing
            // ends without any start element, nothing is thrown and the fields also stay null.
            rootElementNamespace = e.rootNamespace;
            rootElementName = e.rootName;
        } finally {
            // Runs on every exit path, including the expected root-element exception, so
            // XMLFactory.dispose sees the parser on success and on failure alike.
            XMLFactory.dispose(parser);
        }
        RootElementParser.TRACE.exiting("parse(InputStream)");
    }

    public String getRootElementNamespace() {
        final String SIGNATURE = "getRootElementNamespace()";
        RootElementParser.TRACE.entering("getRootElementNamespace()");
        RootElementParser.TRACE.exiting("getRootElementNamespace()", rootElementNamespace);
        return rootElementNamespace;
    }

    public String getRootElementName() {
        final String SIGNATURE = "getRootElementName()";
        RootElementParser.TRACE.entering("getRootElementName()");
        RootElementParser.TRACE.exiting("getRootElementName()", rootElementName);
        return rootElementName;
    }

    public String getEncoding() {
        final String SIGNATURE = "getEncoding()";
        RootElementParser.TRACE.entering("getEncoding()");
        RootElementParser.TRACE.exiting("getEncoding()", encoding);
        return encoding;
    }

    public static void main(final String args[]) {
        final String SIGNATURE = "main(String[])";
        RootElementParser.TRACE.entering("main(String[])", (Object[]) args);

        if (args.length != 0) {
            // One instance is reused for all files because each parse resets its fields. The try
            // encloses the whole loop, so an exception for one file stops processing of the
            // remaining files.
            try {
                final RootElementParser p = new RootElementParser();
                for (int i = 0; i < args.length; i++) {
                    p.parse(new FileInputStream(args[i]));
                    System.out.println(
                            "Root element of document " + args[i] + " is " + p.getRootElementName() + (p.getRootElementNamespace().length() != 0 ? (" in namespace " + p.getRootElementNamespace()) : (" in no namespace")));
                }
            } catch (final Exception t) {
                RootElementParser.TRACE.catching("main(String[])", t);
                t.printStackTrace();
            }
        } else {
            System.out.println("java " + RootElementParser.class.getName() + " xmlDocument [xmlDocument...]");
        }
        RootElementParser.TRACE.exiting("main(String[])");
    }

    /**
     * Used as a control-flow signal rather than an error: the handler throws it at the root
     * element and parse(InputStream) catches it to read the two fields.
     */
    private static final class SAXRootElementFoundException extends SAXException {
        private static final long serialVersionUID = 5967699570171589768L;

        private final String      rootNamespace;
        private final String      rootName;

        public SAXRootElementFoundException(final String rootNamespace, final String rootName) {
            // The message names the root element and its namespace, or says "in no namespace" when
            // the namespace string is empty.
            super("Found root element " + rootName + (rootNamespace.length() != 0 ? (" in namespace " + rootNamespace) : (" in no namespace")));
            final String SIGNATURE = "SAXRootElementFoundException(String, String)";
            RootElementParser.TRACE.entering(
                    "SAXRootElementFoundException(String, String)",
                    rootNamespace,
                    rootName);
            this.rootNamespace = rootNamespace;
            this.rootName = rootName;
            RootElementParser.TRACE.exiting("SAXRootElementFoundException(String, String)");
        }
    }
}
