package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Implementation Model for AttributeReference.
 */
public class AttributeReference extends XMLMarshallableObject
{
    /**
     * Version information.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AttributeReference.java#1 $";

    private static final Trace TRACE = new Trace( VERSION_ID );

    /**
     * XML namespace constants for subobject.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "AttributeReference";
    public static final String PREFIX = "sap";

    /**
     * Object content.
     */
    private ReferenceName eReferenceName = null;

    /**
     * Default construction.
     */
    protected AttributeReference()
    {
        this( NSURI, LCNAME, PREFIX );
    }

    protected AttributeReference( String nsURI, String lcName, String prefix )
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
        // Only ReferenceName is read; any other child element is rejected. A repeated
        // ReferenceName replaces the earlier one.
        while ( !scanner.atEndElement() )
        {
            if ( scanner.atStartElement( this.nsuri, "ReferenceName" ) )
            {
                this.eReferenceName = new ReferenceName( this.nsuri, "ReferenceName", "sap" );
                this.eReferenceName.unmarshal( scanner );
            }
            else
            {
                throw new XMLScanException( "Unexpected content in AttributeReference" );
            }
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
        // With no ReferenceName, the element is written with no content.
        if ( this.eReferenceName != null )
        {
            this.eReferenceName.marshal( writer );
        }
    }

    /**
     * Get the attributereference ReferenceName.
     *
     * @return referenceName
     */
    public ReferenceName getReferenceName()
    {
        return this.eReferenceName;
    }

    /**
     * Set the attributereference ReferenceName.
     *
     * @param referenceName
     */
    public void setReferenceName( ReferenceName referenceName )
    {
        // A null argument is ignored, so once a ReferenceName is set it cannot be cleared through
        // this setter.
        if ( referenceName != null )
        {
            this.eReferenceName = referenceName;
        }
    }

    /**
     * Returns a String describing this object's state.
     *
     * @return String
     */
    public String toString()
    {
        return "ReferenceName: " + this.eReferenceName;
    }
}
