package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Implementation Model for AttributeValue.
 */
public class AttributeValue extends XMLMarshallableObject
{
    /**
     * Version information.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AttributeValue.java#1 $";

    private static final Trace TRACE = new Trace( VERSION_ID );

    /**
     * XML namespace constants for subobject.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "AttributeValue";
    public static final String PREFIX = "sap";

    /**
     * Object content.
     */
	private String value = "";

    /**
     * Default construction.
     */
    protected AttributeValue()
    {
        this( NSURI, LCNAME, PREFIX );
    }

    protected AttributeValue( String nsURI, String lcName, String prefix )
    {
        super( nsURI, lcName, prefix );
    }

    /**
     * Read the data from the scanner.
     *
     * @param scanner
     * @throws XMLScanException
     */
    protected void readContent( XMLScanner scanner ) throws XMLScanException
    {
        // If the element has no character content, value keeps its previous contents, which is ""
        // for a new instance.
        if ( scanner.atCharacters() )
        {
            // getValue is read before next, because next moves the scanner away from this text
            // node.
            this.value = scanner.getValue();
            scanner.next();
        }
    }

    /**
     * Write the data out to the writer.
     *
     * @param writer
     * @throws IOException
     */
    protected void writeContent( XMLWriter writer ) throws IOException
    {
        // The value is never null, since both the initializer and setValue guard against it, so
        // the value is always written out.
        writer.characters( this.value );
    }

    /**
     * Get the attributevalue value.
     *
     * @return value
     */
    public String getValue()
    {
        return this.value;
    }

    /**
     * Set the attributevalue value.
     *
     * @param value
     */
    public void setValue( String value )
    {
        // A null argument is ignored, so value is never null.
        if ( value != null )
        {
            this.value = value;
        }
    }

    /**
     * Returns a String describing this object's state.
     *
     * @return String
     */
    public String toString()
    {
        return "AttributeValue: " + this.value;
    }
}
