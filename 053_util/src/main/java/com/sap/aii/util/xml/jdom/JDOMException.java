package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.misc.api.BaseException;

/**
 * Thrown by the JDOM-style builder when the XML data cannot be read into a document
 * (not well formed, not readable).
 */
public class JDOMException extends BaseException {

    /**
     * The cause stays attached, so the reader's or parser's own message is kept.
     */
    public JDOMException(Exception rootCause) {
        super(rootCause);
    }
}
