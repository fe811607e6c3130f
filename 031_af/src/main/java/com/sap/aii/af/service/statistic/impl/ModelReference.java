/*
 * Wraps a single optional ReferenceName child as an XML element. readContent fills it from a
 * scanner, and writeContent emits it only when it is present.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class ModelReference extends XMLMarshallableObject {
   static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelReference.java#1 $";
   private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ModelReference.java#1 $");
   public static final String NSURI = "http://sap.com/xi/XI/Message/30";
   public static final String LCNAME = "ModelReference";
   public static final String PREFIX = "sap";
   /**
    * Holds the last ReferenceName read or set; it is null until one arrives.
    */
   private ReferenceName eReferenceName = null;

   /**
    * Defaults to the sap-prefixed ModelReference element in the namespace held by NSURI.
    */
   protected ModelReference() {
      this("http://sap.com/xi/XI/Message/30", "ModelReference", "sap");
   }

   protected ModelReference(String nsURI, String lcName, String prefix) {
      super(nsURI, lcName, prefix);
   }

   /**
    * Reads children until the end element; each ReferenceName replaces the previous one, and other
    * elements are rejected.
    */
   protected void readContent(XMLScanner scanner) throws XMLScanException {
      while(true) {
         if(scanner.atEndElement()) {
            return;
         }

         if(scanner.atStartElement(this.nsuri, "ReferenceName")) {
            this.eReferenceName = new ReferenceName(this.nsuri, "ReferenceName", "sap");
            this.eReferenceName.unmarshal(scanner);
         } else {
            throw new XMLScanException("Unexpected content in ModelReference");
         }
      }
   }

   protected void writeContent(XMLWriter writer) throws IOException {
      // Without a reference name, the element is written with no children.
      if(this.eReferenceName != null) {
         this.eReferenceName.marshal(writer);
      }

   }

   public ReferenceName getReferenceName() {
      return this.eReferenceName;
   }

   /**
    * A null argument is ignored, so the reference cannot be cleared once it is set.
    */
   public void setReferenceName(ReferenceName referenceName) {
      if(referenceName != null) {
         this.eReferenceName = referenceName;
      }

   }

   /**
    * Relies on ReferenceName's own toString; string concatenation prints "null" when it is unset.
    */
   public String toString() {
      return "ReferenceName: " + this.eReferenceName;
   }
}
