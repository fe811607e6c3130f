package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Header item for the ebXML Via element. Unmarshal and marshal are not symmetric: version and
 * actor are always written on output.
 */
public class EbXMLVia
  extends ItemObject
{
   /**
    * ebXML version attribute
    *
    */
   public static final String VERSION = "1.0";
   private String idAttribute;
   private boolean syncReply;
   private int reliableMessagingMethod;
   private int ackRequested;
   private String cpaId;
   private String service;
   private String serviceType;
   private String action;

   /**
    * SOAP actor attribute
    * <DL>
    * <DT>Fixed Value</DT>
    * <DD><code>http://schemas.xmlsoap.org/soap/actor/next</code></DD>
    * </DL>
   */
   private final static String actor = "http://schemas.xmlsoap.org/soap/actor/next";

   /**
    * Element namespace
    */
   public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
   /**
    * Local name of this object
    *
    */
   public static final String LCNAME = "Via";
   public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

   /**
    * The code values double as indexes into MAP_RELIABLE_NAME, so their order must match that
    * array: 0 "None", 1 "ebXML", 2 "Transport".
    */
   public static final int RELIABLE_NONE = 0;
   public static final int RELIABLE_EBXML = 1;
   public static final int RELIABLE_TRANPORT = 2;

   /**
    * Reverse lookup from name to code, filled once in the static block from MAP_RELIABLE_NAME.
    * Lookup is case-sensitive.
    */
   private static Hashtable MAP_RELIABLE_CODE = new Hashtable();
   private static String[] MAP_RELIABLE_NAME = new String[] { "None", "ebXML", "Transport" };

   static {
      for (int i=0;i<MAP_RELIABLE_NAME.length;i++) {
         MAP_RELIABLE_CODE.put(MAP_RELIABLE_NAME[i], new Integer(i));
      }
   }

   /**
    * The code values double as indexes into MAP_ACKNOWLEDGEMENT_NAME, so their order must match
    * that array: 0 "None", 1 "Unsigned", 2 "Signed".
    */
   public static final int ACKNOWLEDGEMENT_NONE = 0;
   public static final int ACKNOWLEDGEMENT_UNSIGNED = 1;
   public static final int ACKNOWLEDGEMENT_SIGNED = 2;

   /**
    * Reverse lookup from name to code, filled once in the static block from
    * MAP_ACKNOWLEDGEMENT_NAME.
    */
   private static Hashtable MAP_ACKNOWLEDGEMENT_CODE = new Hashtable();
   private static String[] MAP_ACKNOWLEDGEMENT_NAME = new String[] { "None", "Unsigned", "Signed" };

   static {
      for (int i=0;i<MAP_ACKNOWLEDGEMENT_NAME.length;i++) {
         MAP_ACKNOWLEDGEMENT_CODE.put(MAP_ACKNOWLEDGEMENT_NAME[i], new Integer(i));
      }
   }

   /**
    * Constructor
	*/
   public EbXMLVia()
   {
   }

   // Accessors

   /**
    * Gets the value of Id attribute (optional)
    * @return      a String
    */
   public String getIdAttribute()
   {
      return idAttribute;
   }

   /**
    * Sets the value of Id attribute (optional)
    * @param       idAttribute  <code>String</code>
    */
   public void setIdAttribute(String idAttribute)
   {
      this.idAttribute = idAttribute;
   }

   /**
    * Gets the value of syncReply attribute (mandatory)
    * @return      a boolean
    */
   public boolean getSyncReply()
   {
      return syncReply;
   }

   /**
    * Sets the value of syncReply attribute (mandatory)
    * @param       syncReply  <code>boolean</code>
    */
   public void setSyncReply(boolean syncReply)
   {
      this.syncReply = syncReply;
   }

   /**
    * Gets the value of reliableMessagingMethod attribute (optional)
    * @return      an int
    * <br>Valid values: RELIABLE_NONE, RELIABLE_EBXML, RELIABLE_TRANPORT
    * Default:       RELIABLE_NONE
    */
   public int getReliableMessagingMethod()
   {
      return reliableMessagingMethod;
   }

   /**
    * Sets the value of reliableMessagingMethod attribute (optional)
    * @param       reliableMessagingMethod  <code>int</code>
    */
   public void setReliableMessagingMethod(int reliableMessagingMethod)
   {
      this.reliableMessagingMethod = reliableMessagingMethod;
   }

   /**
    * Gets the value of ackRequested attribute (optional)
    * @return      an int
    * <br>Valid values: ACKNOWLEDGEMENT_NONE, ACKNOWLEDGEMENT_UNSIGNED, ACKNOWLEDGEMENT_SIGNED
    * Default: ACKNOWLEDGEMENT_NONE
    */
   public int getAckRequested()
   {
      return ackRequested;
   }

   /**
    * Sets the value of ackRequested attribute (optional)
    * @param       ackRequested  <code>int</code>
    */
   public void setAckRequested(int ackRequested)
   {
      this.ackRequested = ackRequested;
   }

   /**
    * Gets the value of CPAId element (mandatory)
    * @return      a String
    */
   public String getCPAId()
   {
      return cpaId;
   }

   /**
    * Sets the value of CPAId element (mandatory)
    * @param       cpaId  <code>String</code>
    */
   public void setCPAId(String cpaId)
   {
      this.cpaId = cpaId;
   }

   /**
    * Gets the value of Service object body
    * @return      a String
    */
   public String getService()
   {
      return service;
   }

   /**
    * Gets the value of Service object type attribute (optional)
    * @return      a String
    */
   public String getServiceType()
   {
      return serviceType;
   }

   /**
    * Sets the value of Service object - body & type attribute (optional)
    * @param       service  <code>String</code>
    * @param       type  <code>String</code>
    */
   public void setService(String service, String type)
   {
      this.service = service;
      this.serviceType = type;
   }

   /**
    * Gets the value of Action object body
    * @return      a String
    */
   public String getAction()
   {
      return action;
   }

   /**
    * Sets the value of Action object body (mandatory)
    * @param       action  <code>String</code>
    */
   public void setAction(String action)
   {
      this.action = action;
   }


   /**
    * Unmarshals the new content of the receiver from the given XMLScanner.
    */
   @Override
   public void unmarshal(XMLScanner scanner)
      throws XMLScanException
   {
      // Unmarshal needs the scanner positioned on the Via start tag. Any other position fails
      // before any field is changed.
      if (!scanner.atStartElement(NSURI, "Via")) {
         throw new XMLScanException("scanner not at start element");
      }

      // Attributes
      {
         XMLScanner.AttributeSet attrs = scanner.getAttributes();

         for (int ai=0; ai<attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Attributes are matched by namespace URI, not by prefix, so any prefix bound to these
            // URIs is accepted. Unknown attributes are skipped.
            if (ansuri.equals(NSURI)) {
               if (alcname.equals("version")) {
                  // Only version "1.0" is accepted. A missing version attribute is not an error.
                  if (!EbXMLVia.VERSION.equals(avalue)) {
                     throw new XMLScanException("Wrong version eb:ErrorList/@eb:version");
                  }
               } else if (alcname.equals("id")) {
                  idAttribute = avalue;
               } else if (alcname.equals("syncReply")) {
                  // Only the exact string "true" sets the flag. "1" or "TRUE" give false.
                  syncReply = avalue.equals("true");
               } else if (alcname.equals("reliableMessagingMethod")) {
                  // Unknown names fall back to RELIABLE_NONE and raise no error.
                  reliableMessagingMethod = parseReliableMessagingMethod(avalue);
               } else if (alcname.equals("ackRequested")) {
                  ackRequested = parseAckRequested(avalue);
               } // if
            } else if (ansuri.equals(SOAP_NSURI)) {
               if (alcname.equals("mustUnderstand")) {
                  // mustUnderstand is inherited from ItemObject. Only "1" counts as true, so
                  // "true" gives false.
                  mustUnderstand = avalue.equals("1");
               } else if (alcname.equals("actor")) {
                  // actor is fixed and therefore ignored
               } // if

            } // if
         } // for
      } // attrs

      // Moves past the Via start tag so the child checks below see the first child element.
      scanner.next();

      // Element content
      {
         // eb:CPAId
         if (scanner.takeStartElement(NSURI, "CPAId")) {
            // The value is read before takeCharacters consumes the text. Swapping these two calls
            // would lose the text.
            cpaId = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "CPAId")) {
               throw new XMLScanException("Unexpected content in eb:CPAId");
            }
         } // if

         // eb:Service
         if (scanner.atStartElement(NSURI, "Service")) {
            {
               // The Service attributes must be read while the scanner is still on the start tag.
               // After next() they are gone, so this loop must stay before the advance.
               XMLScanner.AttributeSet attrs = scanner.getAttributes();
               for (int ai=0; ai<attrs.size(); ai++) {
                  String ansuri = attrs.getNSURI(ai);
                  String alcname = attrs.getLCName(ai);
                  String avalue = attrs.getValue(ai);
                  if (ansuri.equals(NSURI)) {
                     if (alcname.equals("type")) {
                        serviceType = avalue;
                     } // if
                  } // if
               } // for
            } // attrs

            // Service uses atStartElement plus an explicit next() because its attributes had to be
            // read first. CPAId and Action use takeStartElement instead.
            scanner.next();
            service = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "Service")) {
               throw new XMLScanException("Unexpected content in eb:Service");
            }
         } // if

         // eb:Action
         if (scanner.takeStartElement(NSURI, "Action")) {
            action = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "Action")) {
               throw new XMLScanException("Unexpected content in eb:Action");
            }
         } // if
      }

      // Any element left over, or an out-of-order child, ends up here as an error.
      if (!scanner.takeEndElement(NSURI, "Via")) {
         throw new XMLScanException("Unexpected element in eb:Via");
      } // if
   }

   @Override
   public void marshal(XMLWriter writer)
      throws IOException
   {
      // SOAP prefix gets mapped or generated.
      String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
      boolean soapnsdecl = false;
      if (soapprefix == null) {
         soapprefix = "SOAP";
         soapnsdecl = true;
      }
      // Example: prefix "SOAP" gives "SOAP:", and an empty prefix gives "".
      String soappf = soapprefix.length() > 0
            ? soapprefix + ":" : soapprefix;

      // eb prefix gets mapped or generated.
      String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
      boolean ebnsdecl = false;
      if (ebprefix == null) {
         ebprefix = "eb";
         ebnsdecl = true;
      }
      String ebpf = ebprefix.length() > 0
            ? ebprefix + ":" : ebprefix;

      writer.startElement(ebpf + "Via");
      {
         // Namespace declarations come first.
         if (soapnsdecl) {
            writer.attribute(soapprefix.length() > 0
                  ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
         }
         if (ebnsdecl) {
            writer.attribute(ebprefix.length() > 0
                  ? "xmlns:" + ebprefix : "xmlns", NSURI);
         }
         // Attributes
         // version
         writer.attribute(ebpf + "version", EbXMLVia.VERSION);
         // mustUnderstand
         if (mustUnderstand) {
            writer.attribute(soappf + "mustUnderstand", "1");
         } // if
         // actor
         if (actor != null) {
            writer.attribute(soappf + "actor", actor);
         } // if
         // id
         if (idAttribute != null) {
            writer.attribute(ebpf + "id", idAttribute);
         }
         // syncReply
         if (syncReply) {
            writer.attribute(ebpf + "syncReply", "true");
         } // if
         // reliableMessagingMethod
         if (reliableMessagingMethod != RELIABLE_NONE) {
            writer.attribute(ebpf + "reliableMessagingMethod", valueOfReliableMessagingMethod(reliableMessagingMethod));
         } // if
         // ackRequested
         if (ackRequested != ACKNOWLEDGEMENT_NONE) {
            writer.attribute(ebpf + "ackRequested", valueOfAckRequested(ackRequested));
         } // if

         // cpaid
         if (cpaId != null) {
            writer.startElement(ebpf + "CPAId");
            writer.characters(cpaId);
            writer.endElement(ebpf + "CPAId");
         }

         // eb:Service
         if (service != null) {
            writer.startElement(ebpf + "Service");
            // serviceType is only written when service is non-null. A type without a body is
            // dropped.
            if (serviceType != null) {
               writer.attribute(ebpf + "type", serviceType);
            } // if
            writer.characters(service);
            writer.endElement(ebpf + "Service");
         }

         // eb:Action
         if (action != null) {
            writer.startElement(ebpf + "Action");
            writer.characters(action);
            writer.endElement(ebpf + "Action");
         } //if
      }
      writer.endElement(ebpf + "Via");
   }

   /**
    * Maps a name to its code. A null or unknown name returns ACKNOWLEDGEMENT_NONE and never
    * throws.
    */
   public static int parseAckRequested(String s)
   {
      Integer ival = (Integer)MAP_ACKNOWLEDGEMENT_CODE.get(s);
      if (ival != null) {
         return ival.intValue();
      }
      // Default is ACKNOWLEDGEMENT_NONE
      return ACKNOWLEDGEMENT_NONE;
   }

   /**
    * Codes outside 0..2 map to "None" and never throw.
    */
   public static String valueOfAckRequested(int c)
   {
      if (c >= 0 && c < MAP_ACKNOWLEDGEMENT_NAME.length) {
         return MAP_ACKNOWLEDGEMENT_NAME[c];
      } else {
         return MAP_ACKNOWLEDGEMENT_NAME[ACKNOWLEDGEMENT_NONE];
      }
   }

   /**
    * Codes outside 0..2 map to "None" and never throw.
    */
   public static String valueOfReliableMessagingMethod(int c)
   {
      if (c >= 0 && c < MAP_RELIABLE_NAME.length) {
         return MAP_RELIABLE_NAME[c];
      } else {
         return MAP_RELIABLE_NAME[RELIABLE_NONE];
      }
   }

   /**
    * Maps a name to its code. A null or unknown name returns RELIABLE_NONE.
    */
   public static int parseReliableMessagingMethod(String s)
   {
      Integer ival = (Integer)MAP_RELIABLE_CODE.get(s);
      if (ival != null) {
         return ival.intValue();
      }
      // Default is RELIABLE_NONE
      return RELIABLE_NONE;
   }
}
