/*
 * Maps one XML element to a Java object and back: the element's text becomes the value, and three
 * optional attributes named calculated, retry and timestamp become strings. The readAttributes and
 * readContent overrides take data from an XMLScanner, and writeAttributes and writeContent emit
 * the same data through an XMLWriter. The public accessors let callers inspect or change the data
 * between reading and writing.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Marshallable implementation class for Object structure
 * "/StatisticService/View/EntryView/TimePeriod".
 */

public class TimePeriod extends XMLMarshallableObject {

    static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/TimePeriod.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "TimePeriod";
    public static final String PREFIX = "sap";

    /**
     * Starts as an empty string, and setValue ignores null, so it stays empty unless text is read
     * or a non-null value is set.
     */
    private String value = "";

    /**
     * Null means the attribute is absent, and writeAttributes then leaves it out.
     */
    private String aCalculated = null;
    private String aRetry = null;
    private String aTimestamp = null;

    /**
     * Constructor
     */
    protected TimePeriod() {

        // Uses the class's namespace, local name and prefix constants, so a plain instance
        // describes the TimePeriod element.
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Constructor
     * @param nsuri
     * @param lcname
     * @param prefix
     */
    protected TimePeriod(String nsuri, String lcname, String prefix) {

        super(nsuri, lcname, prefix);
    }

    /**
     * Read attributes.
     * @param xscanner
     * @throws XMLScanException
     */
    protected void readAttributes(XMLScanner xscanner) throws XMLScanException {

        XMLScanner.AttributeSet xattrset = xscanner.getAttributes();
        // Only attributes with an empty namespace and one of the three known names are kept, and
        // all others are skipped. For example, retry="3" makes getRetry return "3". If a name
        // repeats, the later value wins.
        for ( int i = 0; i < xattrset.size(); i++ ) {
            String anamespacefromXML = xattrset.getNSURI(i);
            String alocalNamefromXML = xattrset.getLCName(i);
            String valuefromXML = xattrset.getValue(i);
            if ( "".equals(anamespacefromXML)
                && "calculated".equals(alocalNamefromXML) ) {
                this.aCalculated = valuefromXML;
            } else if ( "".equals(anamespacefromXML)
                && "retry".equals(alocalNamefromXML) ) {
                this.aRetry = valuefromXML;
            } else if ( "".equals(anamespacefromXML)
                && "timestamp".equals(alocalNamefromXML) ) {
                this.aTimestamp = valuefromXML;
            }
        }
    }

    /**
     * Write attributes.
     * @param xwriter
     * @throws IOException
     */
    protected void writeAttributes(XMLWriter xwriter) throws IOException {

        // Attributes are written without a namespace, which matches the empty-namespace check in
        // readAttributes, so written attributes are read back.
        if ( aCalculated != null ) {
            xwriter.attribute("calculated", aCalculated);
        }
        if ( aRetry != null ) {
            xwriter.attribute("retry", aRetry);
        }
        if ( aTimestamp != null ) {
            xwriter.attribute("timestamp", aTimestamp);
        }

    }

    /**
     * Read content.
     * @param xscanner
     * @throws XMLScanException
     */
    protected void readContent(XMLScanner xscanner) throws XMLScanException {
        // Text is taken only when the scanner is at character data; otherwise value keeps its
        // current contents. next() moves the scanner past the text it has just consumed.
        if ( xscanner.atCharacters() ) {
            this.value = xscanner.getValue();
            xscanner.next();
        }
    }

    /**
     * Write content.
     * @param xwriter
     * @throws IOException
     */
    protected void writeContent(XMLWriter xwriter) throws IOException {
        // The value is written even when it is empty.
        xwriter.characters(this.value);
    }

    public void setCalculated(String aCalculated) {

        this.aCalculated = aCalculated;
    }

    public String getCalculated() {

        return this.aCalculated;
    }

    public void setRetry(String aRetry) {

        this.aRetry = aRetry;
    }

    public String getRetry() {

        return this.aRetry;
    }

    public void setTimestamp(String aTimestamp) {

        this.aTimestamp = aTimestamp;
    }

    public String getTimestamp() {

        return this.aTimestamp;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String pvalue) {
        // A null argument is ignored and the previous value is kept.
        if (pvalue != null) {
            this.value = pvalue;
        }
    }

    public String toString() {

        StringBuffer sBuf = new StringBuffer();
        // Lines are separated by CRLF, and unset attributes print as "null".
        sBuf.append("TimePeriod: ").append(this.value)
            .append("\r\n")
            .append("Calculated: ").append(this.aCalculated)
            .append("\r\n")
            .append("Retry: ").append(this.aRetry)
            .append("\r\n")
            .append("Timestamp: ").append(this.aTimestamp);

        return sBuf.toString();
    }
}
