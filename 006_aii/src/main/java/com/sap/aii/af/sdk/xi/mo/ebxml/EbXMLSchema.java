package com.sap.aii.af.sdk.xi.mo.ebxml;

import java.io.IOException;

/**
 * Holds one eb:Schema, which has a location and an optional version and no child content.
 */
public class EbXMLSchema implements java.io.Serializable {

   /**
    * Get "location" attribute of eb:Schema.
    */
   public String getLocation() {
    return location;
   }

   /**
    * Set "location" attribute of eb:Schema.
    */
   public void setLocation(String location) {
    this.location = location;
   }

   /**
    * Get "version" attribute of eb:Schema.
    */
   public String getVersionInfo() {
    return versionInfo;
   }

   /**
    * Set "version" attribute of eb:Schema.
    */
   public void setVersionInfo(String versionInfo) {
    this.versionInfo = versionInfo;
   }

   /**
    * Reads an empty eb:Schema element. Only the eb-namespace attributes "version" and "location"
    * are kept, and any others are ignored.
    */
   public void unmarshal(com.sap.aii.af.sdk.xi.util.XMLScanner scanner)
      throws com.sap.aii.af.sdk.xi.util.XMLScanException {
    // Verify that the scanner is at the expected start element
    if (scanner.atStartElement(NSURI, LCNAME) == false)
      throw new com.sap.aii.af.sdk.xi.util.XMLScanException("scanner not at start element");
    // Read the attributes
    com.sap.aii.af.sdk.xi.util.XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Unprefixed attributes, or ones in another namespace, never match here, so their values are
      // dropped.
      if (ansuri.equals(NSURI) == true) {
        if (alcname.equals("version") == true) {
          versionInfo = avalue;
        }
        else if (alcname.equals("location") == true) {
          // Mandatory attributes is specified
          location = avalue;
        }
        else {
          // Unknown attribute
        }
      }
      else {
        // Unknown attribute
      }
    }
    // Moves off the start tag. The element must then close right away, because any child content
    // makes takeEndElement fail.
    scanner.next();
    // Take the expected end element
    if (scanner.takeEndElement(NSURI, LCNAME) == false)
      throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected content in eb:Schema");
   }

   /**
    * Writes eb:Schema. The eb namespace is declared only when the writer has no prefix for it, and
    * then "eb" is used.
    */
   public void marshal(com.sap.aii.af.sdk.xi.util.XMLWriter writer)
      throws IOException {
    // Handle the namespace decl for eb namespace
    String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean ebnsdecl = false;
    if (ebprefix == null) {
      ebprefix = "eb";
      ebnsdecl = true;
    }
    // An empty mapped prefix means the default namespace, so the element name is written without a
    // colon. Attributes do not take the default namespace, so they then use a locally declared "eb".
    String ebpf = ebprefix.length() > 0 ? ebprefix + ":" : ebprefix;
    String ebapf = ebpf;
    // Start the element eb:Schema
    writer.startElement(ebpf + LCNAME);
    // Write the namespace decl for eb namespace
    if (ebnsdecl == true) {
      writer.attribute(ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns", NSURI);
    }
    if (ebprefix.length() == 0) {
      writer.attribute("xmlns:eb", NSURI);
      ebapf = "eb:";
    }
    // Write "version" attribute of eb:Schema
    if (versionInfo != null) {
      // The version is omitted when null. The location below is always written, even when null.
      writer.attribute(ebapf + "version", versionInfo);
    }
    // Write "location" attribute of eb:Schema
    writer.attribute(ebapf + "location", location);
    // End the element eb:Schema
    writer.endElement(ebpf + LCNAME);
   }

   // Namespace URI + local name
   public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
   public static final String LCNAME = "Schema";
   // Attributes
   private String location;
   private String versionInfo;
}
