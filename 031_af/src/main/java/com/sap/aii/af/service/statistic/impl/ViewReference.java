package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Class ViewReference is derived from the XMLMarshallableObject. It represents the eponymous element, which is part
 * of the statistic interface schema.
 */
public class ViewReference extends XMLMarshallableObject {
    
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ViewReference.java#1 $";

    /**
     * Trace instance
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // The corresponding elements name and namespace.
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "ViewReference";
    public static final String PREFIX = "sap";

    // Local attributes / elements.
    private ReferenceName eReferenceName = null;

    /**
     * Class Constructor.
     * 
     */
    protected ViewReference() {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Class Constructor.
     * 
     * @param nsuri
     * @param lcname
     * @param prefix
     */
    protected ViewReference(String nsuri, String lcname, String prefix) {
        super(nsuri, lcname, prefix);
    }

    /**
     * Parses all the child elements the element has and saves them.
     * 
     * @param scanner
     * @exception XMLScanException
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        // As in View, the loop only ends at the end tag; a child other than ReferenceName is
        // rejected, and a repeated ReferenceName keeps only the last one read.
        while (!scanner.atEndElement()) {
            // ReferenceName
            if (scanner.atStartElement(this.nsuri, "ReferenceName")) {
                this.eReferenceName = new ReferenceName(this.nsuri, "ReferenceName",
                        "sap");
                this.eReferenceName.unmarshal(scanner);
            } else {
                throw new XMLScanException("Unexpected content in ViewReference");
            }
        }
    }

    /**
     * Writes all the child elements.
     * 
     * @param writer
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        if (this.eReferenceName != null) {
            this.eReferenceName.marshal(writer);
        }
    }

    /**
     * Gets the ReferenceName.
     */
    public ReferenceName getReferenceName() {
        return this.eReferenceName;
    }

    /**
     * Sets the ReferenceName.
     * <p>
     * Ignores null.
     * </p>
     * 
     * @param referenceName
     *            the new reference name.
     */
    public void setReferenceName(ReferenceName referenceName) {
        // Null is ignored, so a set ReferenceName cannot be cleared through this setter.
        if (referenceName != null) {
            this.eReferenceName = referenceName;
        }
    }

    /**
     * toString.
     * <p>
     * Represents the class in a string format.
     * </p>
     */
    public String toString() {
        return "ReferenceName: " + this.eReferenceName;
    }

}
