package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * <p>Defines aggregation references.<p>
 * 
 * <p>This element contains the reference by name to the aggregation action.</p>
 * 
 * @version 				$Revision: #1 $
 */
public class AggregationActionReference extends XMLMarshallableObject {

    //
    // Static attributes.
    //
    
    /**
     * Ensures version compatibility. <br/>
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggregationActionReference.java#1 $";
    
    /**
     * Indicates the trace. <br/>
     */
    private static final Trace TRACE = new Trace( VERSION_ID );       

    /**
     * Constant value. <br/>
     */  
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * Constant value. <br/>
     */    
    public static final String LCNAME= "AggregationActionReference";

    /**
     * Constant value. <br/>
     */    
    public static final String PREFIX= "sap";

    /**
     * Indicates the reference name.<br/>
     */  
    private ReferenceName eReferenceName 		= null;  

    //
    // Implements abstract methods.
    //

    /**
     * Reads the content.
     * @param aXMLScanner						The current {@link XMLScanner}
     * @throws XMLScanException
     */
    protected void readContent( XMLScanner aXMLScanner ) throws XMLScanException {
        // Only ReferenceName children are consumed. Any other child element or text is rejected.
        while( aXMLScanner.atEndElement() == false ) {
            if( aXMLScanner.atStartElement( nsuri, "ReferenceName" ) ) {            
                eReferenceName = new ReferenceName( nsuri, "ReferenceName", "sap" );
                // A repeated ReferenceName replaces the earlier one, so the last one wins.
                eReferenceName.unmarshal( aXMLScanner );
            }
            else {
                throw new XMLScanException( "Unexpected content in AggregationActionReference" );
            }
        }
    }
    
    /**
     * Writes the content.
     * @param aXMLWriter						The current {@link XMLWriter}
     * @throws IOException
     */
    protected void writeContent( XMLWriter aXMLWriter ) throws IOException {
        // When no name has been set, an empty element is written.
        if( eReferenceName != null ) {
            eReferenceName.marshal( aXMLWriter );
        }
    }
    
    /**
     * Returns the reference name.<br/>
     * @return						The current {@link ReferenceName}.
     */
    public ReferenceName getReferenceName(){
        return this.eReferenceName;
    }
      
    /**
     * Sets the reference name.<br/>
     * @param name					The current {@link ReferenceName}.
     */
    public void setReferenceName( ReferenceName name ){
        // Null is ignored, so an existing reference cannot be cleared through this setter.
        if( name != null ) {
            this.eReferenceName = name;
        }
    }   
    
    //
    // Overrides class Object.
    //
  	
  	/**
  	 * Returns the {@link String} representation.
  	 * @return					A {@link String} representation
  	 * @see                     java.lang.Object#toString()
  	 */
    public String toString() {
        return "ReferenceName: " + eReferenceName;
    }
    
    //
    // Constructor of the current class
    //
    
    /**
     * Setups a new {@link AggregationActionReference}.<br/>
     */
    protected AggregationActionReference(){
        // The default constructor uses the standard sap:AggregationActionReference element name.
        this( NSURI, LCNAME, PREFIX );
    }
    
    /**
     * Setups a specific {@link AggregationActionReference}.<br/>
	 * @param nsuri       				The NSURI
	 * @param lcname      				The lcname
	 * @param prefix      					The prefix
	 */
    protected AggregationActionReference( String nsuri, String lcname, String prefix ){
        super( nsuri, lcname, prefix );
    }
}
