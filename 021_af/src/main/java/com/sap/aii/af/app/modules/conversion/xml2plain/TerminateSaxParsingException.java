package com.sap.aii.af.app.modules.conversion.xml2plain;

import org.xml.sax.SAXException;

/**
 * An exception that is raised by the header-only SAX conversion process when it has completed processing the header and
 * wants to terminate the SAX parsing process.
 */
public class TerminateSaxParsingException extends SAXException {
    /**
     * A fixed serial version keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 42L;

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected TerminateSaxParsingException() {
        super("Parsing interrupted");
    }
}
