package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Understands XML documents and in particular knows how the retrieve the namespace of the document's root
 * element.
 */
/*
 * This implementation uses a SAX parser aborting parsing when the first XML element is found.
 */
public class RootElementParser {

    /**
     * Version information
     */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/RootElementParser.java#1 $";

    /** The trace. */
    static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Used both for the bytes handed to the parser and as the reported encoding when the
     * declaration names none.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * The SAX parser factory.
     */
    private final SAXParserFactory factory;

    /** The namespace URI of the root element, once parsed. */
    private String rootElementNamespace;

    /** The name of the root element, once parsed. */
    private String rootElementName;

    /** The encoding. */
    private String encoding;

    /**
     * Creates a new parser. Needs to be called once before simply calling parse repeatedly with different
     * documents.
     * 
     * @exception Exception thrown on parser errors.
     */
    public RootElementParser() throws Exception {
        final String SIGNATURE = "RootElenentParser()";

        TRACE.entering(SIGNATURE);

        try {
            ClassLoader cl_this = Thread.currentThread().getContextClassLoader();
            ClassLoader cl_new = this.getClass().getClassLoader();
            // The factory is looked up through the context class loader, so it is switched to this
            // class's loader to get a parser implementation visible to it.
            Thread.currentThread().setContextClassLoader(cl_new);

            factory = SAXParserFactory.newInstance();
            // Needed so startElement receives the namespace URI and local name rather than only
            // the qualified name.
            factory.setNamespaceAware(true);
            disableExternalEntities(factory);

            // Not reached if newInstance() throws, so the thread then keeps this class's loader as
            // its context loader.
            Thread.currentThread().setContextClassLoader(cl_this);
        } catch (FactoryConfigurationError e) {
            Exception ee = new Exception(e.toString());
            TRACE.throwing(SIGNATURE, ee);
            throw ee;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Keeps the parser from resolving external entities and DTDs; features unknown to the parser are
     * skipped.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        String[] features = { "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (int i = 0; i < features.length; i++) {
            try {
                // setFeature throws for unrecognized or unsupported names; each feature is tried
                // on its own so one failure does not stop the others.
                factory.setFeature(features[i], false);
            } catch (Exception e) {
                // feature not supported by this parser
            }
        }
    }

    /**
     * Parses the given XML document.
     * 
     * @param documentString The XML document as a String.
     * @exception Exception thrown on parser errors.
     */
    public void parse(String documentString) throws Exception {
        final String SIGNATURE = "parse(String)";

        TRACE.entering(SIGNATURE);

        // We need to find the encoding on our own - the SAX parser would have used
        // all kinds of guesswork to find an encoding if the encoding declaration is
        // not present, which I would not like to reproduce. So if an encoding is
        // indicated we use this encoding, otherwise we use the default encoding.
        String documentEncoding = DEFAULT_ENCODING;

        int xmlDeclStart = documentString.indexOf("<?xml");
        if (xmlDeclStart >= 0) {
            int xmlDeclEnd = documentString.indexOf("?>", xmlDeclStart);
            if (xmlDeclEnd > xmlDeclStart) {
                // Searches from the declaration start, so an "encoding=" appearing later in the
                // document is rejected by the encodingStart < xmlDeclEnd check.
                int encodingDeclStart = documentString.indexOf("encoding=", xmlDeclStart);
                // 9 is the length of "encoding=", so encodingStart points at the opening quote; a
                // space around '=' makes it fail the quote check.
                int encodingStart = encodingDeclStart + 9;
                if (encodingDeclStart > xmlDeclStart && encodingStart < xmlDeclEnd) {
                    char quote = documentString.charAt(encodingStart);
                    if (quote == '\'' || quote == '"') {
                        int encodingEnd = documentString.indexOf(quote, encodingStart + 1);
                        // For encoding="UTF-16" the quote sits at encodingStart and the name is
                        // the text up to the matching quote; an empty name like "" is rejected.
                        if (encodingEnd > encodingStart + 1 && encodingEnd < xmlDeclEnd) {
                            documentEncoding = documentString.substring(encodingStart + 1, encodingEnd);
                            TRACE.debugT(SIGNATURE, "Determined encoding {0} from XML declaration.",
                                new Object[] { documentEncoding });
                        } else {
                            TRACE.warningT(SIGNATURE, "No end of encoding declaration found, "
                                + "assuming UTF-8 encoding.");
                        }
                    } else {
                        TRACE.warningT(SIGNATURE, "Invalid quote {0} in encoding declaration, "
                            + "assuming UTF-8 encoding.", new Object[] { new Character(quote) });
                    }
                } else {
                    TRACE.debugT(SIGNATURE, "No encoding declaration found, " + "assuming UTF-8 encoding.");
                }
            } else {
                TRACE.warningT(SIGNATURE, "No end of XML declaration found, " + "assuming UTF-8 encoding.");
            }
        } else {
            TRACE.debugT(SIGNATURE, "No XML declaration found, " + "assuming UTF-8 encoding.");
        }

        TRACE.infoT(SIGNATURE, "Using encoding {0} for XML parsing.", new Object[] { documentEncoding });

        // getBytes throws UnsupportedEncodingException for an unknown declared name; the bytes
        // must match the declaration since the parser reads the declaration again.
        InputStream documentStream = new ByteArrayInputStream(documentString.getBytes(documentEncoding));
        parse(documentStream);

        // Set only after parse(InputStream) has cleared it, so the String path reports an encoding
        // and the stream path leaves null.
        encoding = documentEncoding;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Parses the XML document from the given input stream.
     * 
     * @param documentStream The XML document as an input stream.
     * @exception Exception thrown on parser errors.
     */
    public void parse(InputStream documentStream) throws Exception {
        final String SIGNATURE = "parse(InputStream)";

        TRACE.entering(SIGNATURE, new Object[] { documentStream });

        // reset the fields used to store the interesting stuff
        rootElementNamespace = null;
        rootElementName = null;

        // reset the encoding - up to now isn't known
        encoding = null;

        // Throwing from the first startElement stops parsing after the root tag, so the rest of
        // the document is never read or checked.
        DefaultHandler handler = new DefaultHandler() {
            public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
                throws SAXException {
                final String SIGNATURE = "DefaultHandler.startElement(String, String, String, Attributes)";

                TRACE.entering(SIGNATURE, new Object[] { namespaceURI, lName, qName, attrs });

                // We found the root element, so bomb out.
                SAXRootElementFoundException e =
                    new SAXRootElementFoundException(namespaceURI, lName);

                TRACE.exiting(SIGNATURE, e);
                throw e;
            }
        };

        try {
            SAXParser parser = factory.newSAXParser();
            // A document with no element ends without the exception, leaving both root fields
            // null; real parse errors propagate to the caller.
            parser.parse(documentStream, handler);
        } catch (SAXRootElementFoundException e) {
            // We got what we wanted, the root element is in 'e'.
            rootElementNamespace = e.rootNamespace;
            rootElementName = e.rootName;

        }
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Gets the namespace URI for the last parsed document's root element.
     * 
     * @return The namespace URI of the root element of the last parsed document, i.e. the URI from the
     *         namespace declaration for the prefix of the root element, or "" if that prefix is undeclared.
     *         <code>null</code> if no document had been parsed.
     */
    public String getRootElementNamespace() {
        final String SIGNATURE = "getRootElementNamespace()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, rootElementNamespace);

        return rootElementNamespace;
    }

    /**
     * Gets the name of the last parsed document's root element.
     * 
     * @return The name of the root element of the last parsed document, i.e. the "local" element name
     *         without the prefix or <code>null</code> if no document had been parsed.
     */
    public String getRootElementName() {
        final String SIGNATURE = "getRootElementName()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, rootElementName);

        return rootElementName;
    }

    /**
     * Gets the encoding of the last document parsed from a String, which is taken from its XML declaration
     * or the default.
     * 
     * @return The encoding or <code>null</code> if the last document was not parsed from a String.
     */
    public String getEncoding() {
        final String SIGNATURE = "getEncoding()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, encoding);

        return encoding;
    }

    /**
     * Provides a simple test program.
     * 
     * @param args File names of XML files to parse
     */
    public static void main(String[] args) {
        final String SIGNATURE = "main(String[])";

        TRACE.entering(SIGNATURE, args);

        // Assumes the root was found: a file without an element leaves the namespace null and the
        // length() call throws.
        if (args.length != 0) {
            try {
                RootElementParser p = new RootElementParser();

                for (int i = 0; i < args.length; i++) {
                    p.parse(new FileInputStream(args[i]));
                    System.out.println("Root element of document " + args[i] + " is "
                        + p.getRootElementName()
                        + ((p.getRootElementNamespace().length() != 0) ? " in namespace "
                            + p.getRootElementNamespace() : " in no namespace"));
                }
            } catch (Exception t) {
                TRACE.catching(SIGNATURE, t);
                t.printStackTrace();
            }
        } else {
            System.out.println("java com.sapmarkets.messaging.util.RootElementParser xmlDocument [xmlDocument...]");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * This is a container to pass information about the root element from the parser to the callee. To
     * abort parsing we choose to use an exeption, which is also a Throwable object and can therefore carry
     * around the element names nicely to be picked up by the caller.
     * <p>
     */
    static final class SAXRootElementFoundException extends SAXException {

        /** The namespace URI of the root element. */
        final String rootNamespace;

        /** The name of the root element. */
        final String rootName;

        public SAXRootElementFoundException(String rootNamespace, String rootName) {
            // rootNamespace must be non-null; the namespace-aware parser passes "" for an element
            // without a namespace.
            super("Found root element " + rootName
                + ((rootNamespace.length() != 0) ? " in namespace " + rootNamespace : " in no namespace"));

            final String SIGNATURE = "SAXRootElementFoundException(String, String)";

            TRACE.entering(SIGNATURE, new Object[] { rootNamespace, rootName });

            this.rootNamespace = rootNamespace;
            this.rootName = rootName;

            TRACE.exiting(SIGNATURE);
        }
    }
}
