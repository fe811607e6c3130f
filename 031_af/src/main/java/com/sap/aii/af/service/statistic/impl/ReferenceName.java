package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * XML element which carries a reference name as its character content.
 *
 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ReferenceName.java#1 $
 */
public class ReferenceName extends XMLMarshallableObject {

    //~ Version information --------------------------------------------------------------------------------------------

    /**
     * Version string of this class.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ReferenceName.java#1 $";

    //~ Instance variables ---------------------------------------------------------------------------------------------

    // Class constants
    /** Trace facility instatiaion. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Character content of the element.
     */
    private String value = "";

    //~ Instance initialization ----------------------------------------------------------------------------------------

    /**
     * Creates an object with the default name space, name and prefix.
     */
    protected ReferenceName() {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * Creates an object with a given set of attributes.
     *
     * @param  aNsUri       name space
     * @param  aLcName      Name of the character data
     * @param  aPrefix      Prefix of this entry
     */
    protected ReferenceName(final String aNsUri, final String aLcName, final String aPrefix) {
        super(aNsUri, aLcName, aPrefix);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Required for complex types.
     *
     * @param   scanner  XMLScanner as Interface to read objects
     *
     * @throws  XMLScanException
     */
    protected void readContent(final XMLScanner scanner) throws XMLScanException {
        if (scanner.atCharacters()) {
            // Only character content is read; an empty element leaves value at its previous
            // content, "" by default.
            value = scanner.getValue();
            scanner.next();
        }                        // end if
    }                            // end method

    /**
     * Required for complex types.
     *
     * @param   writer  XMLWriter to write out data to other than writeAttributes
     *
     * @throws  IOException
     */
    protected void writeContent(final XMLWriter writer) throws IOException {
        // The value is never null, because it starts as "" and setValue ignores null.
        writer.characters(value);
    }

    /**
     * It returns the reference name.
     *
     * @return  The reference name.
     */
    public String getValue() {
        return value;
    }

    /**
     * It set the value of the reference name. If aValue is null,
     * the method has no effect.
     *
     * @param   aValue the reference name
     */
    public void setValue(final String aValue) {
        // Ignoring null keeps writeContent from being handed a null value.
        if (aValue != null) {
            value = aValue;
        }    // end if
    }    // end method

    /**
     * Overrides the <code>toString</code> method of <code>Object</code>.
     *
     * @return  string representation of the <code>ReferenceName</code> instance
     */
    @Override
    public String toString() {
        return "ReferenceName: " + value;
    }                            // end method

    //~ Constants ------------------------------------------------------------------------------------------------------

    // Class constants
    /** Name space of this object.  */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * Name of this object.  This defines the physical name in the instance document.
     */
    public static final String LCNAME = "ReferenceName";

    /** Constant for the prefix used only by this type. */
    public static final String PREFIX = "sap";
}
