package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;

import java.io.IOException;

/**
 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Length.java#1 $
 * Length.
 */
public class Length extends XMLMarshallableObject {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Length.java#1 $";

    /**
     * Internal trace instance.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Length";
    public static final String PREFIX = "sap";

    private int value = 0;

    protected Length() {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Lets a caller bind the same integer content to another element name or namespace.
     */
    protected Length(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    
    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLUnmarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        final String SIGNATURE = "Length: readContent( XMLScanner )";
        // if the current token of the scanner is characters
        if (scanner.atCharacters()) {
            // receive the value of the scanner and overwrite the integer value
            String _value = scanner.getValue();

            // if the string is NULL
            if (_value == null) {
                // A missing text value reads as zero, so an element with no characters round-trips
                // as "0" on write.
                value = 0;

                // if the string length is zero
            } else if (_value.length() == 0) {
                value = 0;

                // otherwise
            } else {

                // Non-numeric or out-of-int-range text is not defaulted: it aborts unmarshalling
                // with an XMLScanException that keeps the NumberFormatException as cause.
                try {
                    value = Integer.parseInt(_value);

                    // catch a NumberFormatException
                } catch (NumberFormatException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "Could NOT convert the string {0} into a numeric type! Message: {1}.", new Object[] { _value,
                                    e.toString() });
                    XMLScanException ex = new XMLScanException("Could NOT convert the string " + _value
                            + " into a numeric type! Message: " + e.toString() + ".", e);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                }
            }

            // next step of the scanner
            scanner.next();
        }
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // write the integer value into a string and store the string as content
        writer.characters(Integer.toString(value));
    }

    /**
     * Gets the value.
     * 
     * @return int
     */
    public int getValue() {
        // Zero both by default and after reading empty or absent text, so zero cannot tell "unset"
        // from a real length of 0.
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value to set.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Length: " + Integer.toString(value);
    }
}
