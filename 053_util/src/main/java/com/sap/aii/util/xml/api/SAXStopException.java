package com.sap.aii.util.xml.api;

/**
 * Thrown by a SAX handler to end parsing early once it has seen what it needs; callers that
 * start the parse catch it and treat it as a normal end.
 */
public class SAXStopException extends XiSAXException {

    /**
     * It has no message, because it marks a wanted stop rather than a failure.
     */
    public SAXStopException() {
        super();
    }
}
