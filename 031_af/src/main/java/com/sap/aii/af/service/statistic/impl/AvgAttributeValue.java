/*
 * Holds the text content of an "Avg" element in the XI message namespace, read and written as
 * plain character data; the value starts empty and never becomes null.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class AvgAttributeValue extends XMLMarshallableObject {
   static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AvgAttributeValue.java#1 $";
   private static final Trace TRACE = new Trace( VERSION_ID );

   public static final String NSURI = "http://sap.com/xi/XI/Message/30";
   public static final String LCNAME = "Avg";
   public static final String PREFIX = "sap";


   private String value = "";

   protected AvgAttributeValue() {
      this( NSURI, LCNAME, PREFIX );
   }

   protected AvgAttributeValue( String nsuri, String lcname, String defaultPrefix ) {
      super( nsuri, lcname, defaultPrefix );
   }



   //*** API imlementation ***

   protected void readContent( XMLScanner scanner ) throws XMLScanException {
      // An empty element gives no character event, so value keeps its previous content, which is
      // "" for a new object.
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
    * Null is ignored, so writeContent always has a string to write out.
    */
   public void setValue( final String value ) {
      if ( value != null ) {
         this.value = value;
      }
   }

   public String toString() {
      return new StringBuilder().append( "AvgAttributeValue: " ).append( value ).toString();
   }

}
