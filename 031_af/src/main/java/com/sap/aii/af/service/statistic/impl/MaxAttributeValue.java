package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MaxAttributeValue.java#1 $
 * MaxAttributeValue.
 */
public class MaxAttributeValue extends XMLMarshallableObject {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MaxAttributeValue.java#1 $";

    /**
     * Internal trace instance.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Max";
    public static final String PREFIX = "sap";

    private String value = "";

    protected MaxAttributeValue() {
        this(NSURI, LCNAME, PREFIX);
    }

    protected MaxAttributeValue(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLUnmarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // if the current token of the scanner is characters
        if (scanner.atCharacters()) {
            // receive the value of the scanner
            value = scanner.getValue();

            // next step of the scanner
            scanner.next();
        }
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        writer.characters(this.value);
    }

    /**
     * Gets the value.
     * 
     * @return String
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value to set
     */
    public void setValue(String value) {
        // Null is ignored, so the value is never null and writeContent always has text to emit.
        if (value != null) {
            this.value = value;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "MaxAttributeValue: " + value;
    }
}
