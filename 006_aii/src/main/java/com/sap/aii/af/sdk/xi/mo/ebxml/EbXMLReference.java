package com.sap.aii.af.sdk.xi.mo.ebxml;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one eb:Reference: an optional eb:id, a fixed xlink:type, xlink:href and an optional
 * xlink:role, followed by ordered lists of eb:Schema, eb:Description and wildcard children.
 * Marshal writes the children in that same order.
 */
public class EbXMLReference extends com.sap.aii.af.sdk.xi.util.XMLMarshallableObject {

   /**
    * Get "id" attribute of eb:Reference.
    */
   public String getIdAttribute() {
    return idAttribute;
   }

   /**
    * Set "id" attribute of eb:Reference.
    */
   public void setIdAttribute(String idAttribute) {
    this.idAttribute = idAttribute;
   }

   /**
    * Get "xlink:type" attribute of eb:Reference. It is a FIXED attribute
    */
   public String getXlinkType() {
    // The value is always the constant, so a value passed to setXlinkType or read by unmarshal
    // never shows up here.
    return "simple";
   }

   /**
    * Set "xlink:type" attribute of eb:Reference. It is a FIXED attribute
    */
   public void setXlinkType(String xlinkType) {
      // It is a FIXED attribute
   }

   /**
    * Get "xlink:href" attribute of eb:Reference.
    */
   public String getXlinkHref() {
    return xlinkhref;
   }

   /**
    * Set "xlink:href" attribute of eb:Reference.
    */
   public void setXlinkHref(String xlinkHref) {
    xlinkhref = xlinkHref;
   }

   /**
    * Get "xlink:role" attribute of eb:Reference.
    */
   public String getXlinkRole() {
    return xlinkrole;
   }

   /**
    * Set "xlink:role" attribute of eb:Reference.
    */
   public void setXlinkRole(String xlinkRole) {
    xlinkrole = xlinkRole;
   }

   /**
    * Get sub-element "eb:Schema" at <code>index</code>.
    */
   public EbXMLSchema getSchema(int index) {
    // The index must be between 0 and size-1, or Vector throws ArrayIndexOutOfBoundsException. The
    // cast fails if the list holds anything other than an EbXMLSchema.
    return (EbXMLSchema)schemas.elementAt(index);
   }

   /**
    * Set sub-element "eb:Schema" at the end of the list.
    */
   public void addSchema(EbXMLSchema schema) {
    schemas.addElement(schema);
   }

   /**
    * Set sub-element "eb:Schema" at the end of the list and return an empty
    * instance of this class.
    */
   public EbXMLSchema addSchema() {
    EbXMLSchema e = new EbXMLSchema();
    schemas.addElement(e);
    return e;
   }

   /**
    * Set sub-element "eb:Schema" at <code>index</code>.
    */
   public void insertSchema(EbXMLSchema schema, int index) {
    // The index may equal the list size, which appends. Any larger index throws
    // ArrayIndexOutOfBoundsException.
    schemas.insertElementAt(schema, index);
   }

   /**
    * Set sub-element "eb:Schema" at  <code>index</code> and return an empty
    * instance of this class.
    */
   public EbXMLSchema insertSchema(int index) {
    EbXMLSchema e = new EbXMLSchema();
    schemas.insertElementAt(e, index);
    return e;
   }

   /**
    * Get an enumerator to iterate over sub-element "eb:Schema".
    */
   public Enumeration getSchemas() {
    // The enumeration is backed by the live Vector, so adding or removing schemas while iterating
    // changes what it returns.
    return schemas.elements();
   }

   /**
    * Delete sub-element "eb:Schema" at <code>index</code>.
    */
   public void deleteSchema(int index) {
    schemas.removeElementAt(index);
   }

   /**
    * Delete all sub-elements "eb:Schema".
    */
   public void clearSchemas() {
    schemas.clear();
   }

   /**
    * Get sub-element "eb:Description" at <code>index</code>.
    */
   public EbXMLDescription getDescription(int index) {
    return (EbXMLDescription)descriptions.elementAt(index);
   }

   /**
    * Set sub-element "eb:Description" at the end of the list.
    */
   public void addDescription(EbXMLDescription description) {
    descriptions.addElement(description);
   }

   /**
    * Set sub-element "eb:Description" at the end of the list and return
    * an empty instance of this class.
    */
   public EbXMLDescription addDescription() {
    EbXMLDescription e = new EbXMLDescription();
    descriptions.addElement(e);
    return e;
   }

   /**
    * Set sub-element "eb:Description" at <code>index</code>.
    */
   public void insertDescription(EbXMLDescription description, int index) {
    descriptions.insertElementAt(description, index);
   }

   /**
    * Set sub-element "eb:Description" at <code>index</code> and return
    * an empty instance of this class.
    */
   public EbXMLDescription insertDescription(int index) {
    EbXMLDescription e = new EbXMLDescription();
    descriptions.insertElementAt(e, index);
    return e;
   }

   /**
    * Get an enumerator to iterate over sub-element "eb:Description".
    */
   public Enumeration getDescriptions() {
    return descriptions.elements();
   }

   /**
    * Delete sub-element "eb:Description" at <code>index</code>.
    */
   public void deleteDescription(int index) {
    descriptions.removeElementAt(index);
   }

   /**
    * Delete all sub-elements "eb:Description".
    */
   public void clearDescriptions() {
    descriptions.clear();
   }

   /**
    * Get the wildcard element at <code>index</code>.
    */
   public com.sap.aii.af.sdk.xi.util.XMLMarshallable getWildcardElement(int index) {
    // Entries added through addWildcardElement need not extend XMLMarshallableObject, but marshal
    // casts each one to that class.
    return (com.sap.aii.af.sdk.xi.util.XMLMarshallable)wildcardElements.elementAt(index);
   }

   /**
    * Add a wildcard element at the end of the list.
    */
   public void addWildcardElement(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard) {
    wildcardElements.addElement(wildcard);
   }

   /**
    * Insert a wildcard element at <code>index</code>
    */
   public void insertWildcardElement(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard, int index) {
    wildcardElements.insertElementAt(wildcard, index);
   }

   /**
    * Get an enumerator to iterate over wildcard elements.
    */
   public Enumeration getWildcardElements() {
    return wildcardElements.elements();
   }

   /**
    * Delete the wildcard element at <code>index</code>.
    */
   public void deleteWildcardElement(int index) {
    wildcardElements.removeElementAt(index);
   }

   /**
    * Delete all wildcard elements.
    */
   public void clearWildcardElements() {
    wildcardElements.clear();
   }

   /**
    * Get the wildcard attribute at <code>index</code>.
    */
   public com.sap.aii.af.sdk.xi.util.XMLMarshallable getWildcardAttribute(int index) {
    // Wildcard attributes are stored only. Neither unmarshal nor marshal reads or writes this
    // list.
    return (com.sap.aii.af.sdk.xi.util.XMLMarshallable)wildcardAttributes.elementAt(index);
   }

   /**
    * Add a wildcard attribute at the end of the list.
    */
   public void addWildcardAttribute(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard) {
    wildcardAttributes.addElement(wildcard);
   }

   /**
    * Insert a wildcard attribute at <code>index</code>.
    */
   public void insertWildcardAttribute(com.sap.aii.af.sdk.xi.util.XMLMarshallable wildcard, int index) {
    wildcardAttributes.insertElementAt(wildcard, index);
   }

   /**
    * Get an enumerator to iterate over wildcard attributes.
    */
   public Enumeration getWildcardAttributes() {
    return wildcardAttributes.elements();
   }

   /**
    * Delete the wildcard attribute at <code>index</code>.
    */
   public void deleteWildcardAttribute(int index) {
    wildcardAttributes.removeElementAt(index);
   }

   /**
    * Delete all wildcard attributes.
    */
   public void clearWildcardAttributes() {
    wildcardAttributes.clear();
   }

   /**
    * Reads one eb:Reference from the scanner and adds the content to this object. Lists that
    * already hold entries are appended to, not replaced.
    */
   public void unmarshal(com.sap.aii.af.sdk.xi.util.XMLScanner scanner)
      throws com.sap.aii.af.sdk.xi.util.XMLScanException {
    // Verify that the scanner is at the expected start element
    if (scanner.atStartElement(NSURI, LCNAME) == false)
      throw new com.sap.aii.af.sdk.xi.util.XMLScanException("scanner not at start element");
    // Read the attributes
    com.sap.aii.af.sdk.xi.util.XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Attributes whose names match no known one are skipped without error. Only the eb and xlink
    // namespaces are examined.
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // This if stands apart from the xlink check below, so an eb-namespace attribute also passes
      // through that check's else branch. That branch does nothing.
      if (ansuri.equals(NSURI) == true) {
        if (alcname.equals("id") == true) {
          idAttribute = avalue;
        }
      }
      // A type value that differs from the fixed one is accepted and dropped.
      if (ansuri.equals(XLINK_NSURI) == true) {
        if (alcname.equals("type") == true) {
          // It is a FIXED attribute; a different value is ignored
          if (xlinktype.equals(avalue) == false) {
          }
        }
        else if (alcname.equals("href") == true) {
          // Mandatory attributes is specified
          xlinkhref = avalue;
        }
        else if (alcname.equals("role") == true) {
          xlinkrole = avalue;
        }
        else {
          // Unknown attribute
        }
      }
      else {
        // Unknown attribute
      }
    }
    // Moves past the start tag so the child loops below see the first child, or the end tag when
    // there are no children.
    scanner.next();
    // There are 0 or more eb:Schema elements
    while (scanner.atStartElement(EbXMLSchema.NSURI, EbXMLSchema.LCNAME) == true) {
      EbXMLSchema e = new EbXMLSchema();
      e.unmarshal(scanner);
      schemas.addElement(e);
    }
    // There are 0 or more eb:Description elements
    while (scanner.atStartElement(NSURI, "Description") == true) {
      EbXMLDescription e = new EbXMLDescription();
      e.unmarshal(scanner);
      descriptions.addElement(e);
    }
    // There are 0 or more wildcard elements
    while (scanner.atStartElement() == true) {
      com.sap.aii.af.sdk.xi.util.XMLMarshallable e = new com.sap.aii.af.sdk.xi.util.XMLMarshallableNode();
      e.unmarshal(scanner);
      wildcardElements.addElement(e);
    }
    // Take the expected end element
    if (scanner.takeEndElement(NSURI, LCNAME) == false)
      throw new com.sap.aii.af.sdk.xi.util.XMLScanException("Unexpected element in eb:Reference");
   }

    /**
     * Writes this reference as XML. It declares a namespace only when the writer has no prefix
     * mapped for it yet, and then uses the default prefix "eb" or "xlink".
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
    // A prefix mapped as the empty string stands for the default namespace, so element and
    // attribute names carry no "prefix:" part. For example, "eb" gives "eb:Reference" and "" gives
    // "Reference".
    String ebpf = ebprefix.length() > 0 ? ebprefix + ":" : ebprefix;
    // Handle the namespace decl for xlink namespace
    String xlinkprefix = writer.mapNamespaceURIToPrefix(XLINK_NSURI);
    boolean xlinknsdecl = false;
    if (xlinkprefix == null) {
      xlinkprefix = "xlink";
      xlinknsdecl = true;
    }
    String xlinkpf = xlinkprefix.length() > 0 ? xlinkprefix + ":" : xlinkprefix;
    // Start the element eb:Reference
    writer.startElement(ebpf + LCNAME);
    // Write the namespace decl for eb namespace
    if (ebnsdecl == true) {
      // The namespace declarations must follow startElement so they become attributes of this
      // element.
      writer.attribute(ebprefix.length() > 0 ? "xmlns:" + ebprefix : "xmlns", NSURI);
    }
    // Write the namespace decl for xlink namespace
    if (xlinknsdecl == true) {
      writer.attribute(xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns", XLINK_NSURI);
    }
    // Write "id" attribute of eb:Reference
    if (idAttribute != null) {
      // The id is written only when it is set. The href below is written even when it is null, and
      // the writer decides what happens then.
      writer.attribute(ebpf + "id", idAttribute);
    }
    // Write "xlink:type" attribute of eb:Reference
    writer.attribute(xlinkpf + "type", xlinktype);
    // Write "xlink:href" attribute of eb:Reference
    writer.attribute(xlinkpf + "href", xlinkhref);
    // Write "xlink:role" attribute of eb:Reference
    if (xlinkrole != null) {
      writer.attribute(xlinkpf + "role", xlinkrole);
    }
    // Write the eb:Schema elements
    for (int i = 0; i < schemas.size(); i++) {
      EbXMLSchema e = (EbXMLSchema)schemas.elementAt(i);
      e.marshal(writer);
    }
    // Write the eb:Description elements
    for (int i = 0; i < descriptions.size(); i++) {
      EbXMLDescription e = (EbXMLDescription)descriptions.elementAt(i);
      e.marshal(writer);
    }
    // Write the wildcard elements
    for (int i = 0; i < wildcardElements.size(); i++) {
      // Every wildcard element must be an XMLMarshallableObject, or this cast throws
      // ClassCastException.
      com.sap.aii.af.sdk.xi.util.XMLMarshallableObject e = (com.sap.aii.af.sdk.xi.util.XMLMarshallableObject)wildcardElements.elementAt(i);
      e.marshal(writer);
    }
    // End the element eb:Reference
    writer.endElement(ebpf + LCNAME);
   }

   // Namespace URI + local name
   public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
   public static final String LCNAME = "Reference";
   // Namespace URI
   private static final String XLINK_NSURI = "http://www.w3.org/1999/xlink";
   // Attributes
   private String idAttribute;
   /**
    * Always "simple". Both marshal and getXlinkType rely on this value.
    */
   private static final String xlinktype = "simple";
   private String xlinkhref;
   private String xlinkrole;
   // Sub-elements
   private Vector schemas = new Vector();
   private Vector descriptions = new Vector();
   // Wildcards
   private Vector wildcardElements = new Vector();
   /**
    * Filled only through the accessor methods. Serialization in this class never uses it.
    */
   private Vector wildcardAttributes = new Vector();
}
