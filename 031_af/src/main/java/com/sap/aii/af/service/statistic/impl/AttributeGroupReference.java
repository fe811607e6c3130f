package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Implementation Model for AttributeGroupReference.
 */
public class AttributeGroupReference extends XMLMarshallableObject
{
    /**
     * Version information.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AttributeGroupReference.java#1 $";

    private static final Trace TRACE = new Trace( VERSION_ID );

    /**
     * XML namespace constants for subobject.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "AttributeGroupReference";
    public static final String PREFIX = "sap";

    /**
     * Object content.
     */
    private ReferenceName eReferenceName = null;
    /**
     * This is a raw Vector; only readContent and setAttributeReferences fill it, so every element
     * is an AttributeReference, which the cast in writeContent relies on.
     */
    private Vector eAttributeReferences = new Vector();//IndexedElements

    /**
     * Default construction.
     */
    protected AttributeGroupReference()
    {
        // Unlike AttributeGroup, the default element name is LCNAME here.
        this( NSURI, LCNAME, PREFIX );
    }

    protected AttributeGroupReference( String nsURI, String lcName, String prefix )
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
        // The loop handles only ReferenceName and AttributeReference children; anything else
        // is rejected.
        while ( !scanner.atEndElement() )
        {
            if ( scanner.atStartElement( this.nsuri, "ReferenceName" ) )
            {
                // A repeated ReferenceName element replaces the earlier one; the last one read
                // wins.
                this.eReferenceName = new ReferenceName( this.nsuri, "ReferenceName", "sap" );
                this.eReferenceName.unmarshal( scanner );
            }
			else if ( scanner.atStartElement( this.nsuri, "AttributeReference" ) )
            {
                AttributeReference _eAttributeReference = new AttributeReference( this.nsuri, "AttributeReference", "sap" );
                _eAttributeReference.unmarshal( scanner );
                this.eAttributeReferences.addElement( _eAttributeReference );
            }
            else
            {
                throw new XMLScanException( "Unexpected content in AttributeGroupReference" );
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
        if ( this.eReferenceName != null )
        {
            this.eReferenceName.marshal( writer );
        }

        // ReferenceName is always written before the references, regardless of input order.
        if ( this.eAttributeReferences != null )
        {
            for ( int i=0;i<eAttributeReferences.size();i++ )
            {
                AttributeReference _eAttributeReference = (AttributeReference)eAttributeReferences.elementAt( i );
                _eAttributeReference.marshal( writer );
            }
        }
    }

    /**
     * Get the attributegroupreference ReferenceName.
     *
     * @return referenceName
     */
    public ReferenceName getReferenceName()
    {
        return this.eReferenceName;
    }

    /**
     * Set the attributegroupreference ReferenceName.
     *
     * @param referenceName
     */
    public void setReferenceName( ReferenceName referenceName )
    {
        if ( referenceName != null )
        {
            this.eReferenceName = referenceName;
        }
    }

    /**
     * Set the attributegroupreference attributereferences.
     *
     * @param aAttributeReference
     */
    public void setAttributeReferences( AttributeReference[] aAttributeReference )
    {
        if ( aAttributeReference != null )
        {
            // setAttributeReferences appends to the existing list and never replaces it; duplicate
            // references are kept.
            if ( this.eAttributeReferences == null )
            {
                this.eAttributeReferences = new Vector();
            }

            for ( int i=0;i < aAttributeReference.length;i++ )
            {
                this.eAttributeReferences.add( aAttributeReference[i] );
            }
        }
    }

    /**
     * Get the attributegroupreference attributereferences.
     *
     * @return aAttributeReference
     */
    public AttributeReference[] getAttributeReferences()
    {
        if ( this.eAttributeReferences == null )
        {
            return null;
        }
        else if ( this.eAttributeReferences.isEmpty() )
        {
            // An empty list yields null, not an empty array.
            return null;
        }
        // never cache the array. It is rebuilt from the vector on each call because of its updates.

        AttributeReference[] _aAttributeReference = new AttributeReference[this.eAttributeReferences.size()];
        System.arraycopy( this.eAttributeReferences.toArray(), 0, _aAttributeReference, 0, this.eAttributeReferences.size() );

        return _aAttributeReference;
    }

    /**
     * Returns a String describing this object's state.
     *
     * @return String
     */
    public String toString()
   {
       StringBuilder str = new StringBuilder();
       str.append( "ReferenceName: " );
       str.append( this.eReferenceName );
       str.append( "\r\n" );
       str.append( "AttributeReferences: " );
       // The Vector's own toString is used, listing each reference's toString inside brackets.
       str.append( this.eAttributeReferences );
       return str.toString();
    }
}
