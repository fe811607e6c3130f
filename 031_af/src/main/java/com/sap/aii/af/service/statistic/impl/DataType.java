/*
 * Holds the text of a "DataType" element in the XI message namespace, read and written as
 * character data. The XSD constants name the type strings it can carry, and getSupportedDataTypes
 * lists the matching Java class names.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class DataType extends XMLMarshallableObject {
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataType.java#1 $";
    private static final Trace TRACE = new Trace( VERSION_ID );

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "DataType";
    public static final String PREFIX = "sap";

    public static final String XSD_STRING  = "xsd:string";
    public static final String XSD_INTEGER = "xsd:integer";
    public static final String XSD_LONG    = "xsd:long";
    public static final String XSD_BOOLEAN = "xsd:boolean";

    private String value = "";

    protected DataType() {
        this( NSURI, LCNAME, PREFIX );
    }

    protected DataType( String nsuri, String lcname, String defaultPrefix ) {
        super( nsuri, lcname, defaultPrefix );
    }



    //*** API imlementation ***

    protected void readContent( XMLScanner scanner ) throws XMLScanException {
        // An empty element gives no character event, so value stays "" for a new object.
        if ( scanner.atCharacters() ) {
            value = scanner.getValue();
            scanner.next();
        }
    }

    protected void writeContent( XMLWriter writer ) throws IOException {
        writer.characters( value );
    }



    //*** toolbox ***

    public String getValue() {
        return value;
    }

    /**
     * Null is ignored, so value is never null and writeContent always has text to write.
     */
    public void setValue( final String value ) {
        if ( value != null ) {
            this.value = value;
        }
    }

    /**
     * A new array is built on each call, so a caller that changes it doesn't affect later callers.
     */
    public static String[] getSupportedDataTypes () {
        //KEEP THIS ORDER !!!
        return new String[] {
                "java.lang.String", "java.lang.Integer", "java.lang.Long"
            };
    }

    public String toString() {
        return new StringBuilder().append( "DataType: " ).append( value ).toString();
    }

}
