package com.sap.aii.utilxi.xml.api;

/**
 * Thrown by a {@link SAXHandler} that needs no more events. The handler is
 * removed from the handlers receiving events; once no handler is left the
 * parsing ends, and callers such as
 * {@link XMLServices#getXMLIntoMemoryWhileSAXParse(XML, SAXHandler)} take it
 * as a regular end, not as an error.
 */
public class SAXStopException extends XiSAXException {

    /**
     * A fixed serialVersionUID keeps the serialized form readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 420L;

    /**
     * Stops the event delivery to the throwing handler.
     */
    public SAXStopException() {
        // This default message is used when the handler gives no reason.
        super("parsing stopped by handler");
    }

    /**
     * Stops the event delivery to the throwing handler.
     * @param reason why the handler stops
     */
    public SAXStopException(String reason) {
        super(reason);
    }
}
