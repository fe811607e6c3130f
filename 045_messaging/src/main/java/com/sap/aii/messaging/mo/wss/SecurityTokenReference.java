/*
 * Models a reference to a security token: an optional Id and Usage attribute plus lists of
 * Reference and KeyIdentifier children. On reading, Id and Usage are taken from the attributes;
 * then any leading Reference children and after them any KeyIdentifier children are collected in
 * this element's namespace. On writing, Id is placed in the utility namespace, declaring a prefix
 * if none is bound. Then all References are written before all KeyIdentifiers. setNamespaceURI
 * passes the new namespace to every child already held.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The <code>SecurityTokenReference</code> element provides an extensible mechanism for referencing
 * security tokens.
 */
public class SecurityTokenReference extends XMLMarshallableObject {

  public static final String NSURI =
    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static final String LCNAME = "SecurityTokenReference";
  public static final String PREFIX = "wsse";

  private String aId;
  private String aUsage;

  /**
   * Holds Reference objects; writeContent casts each entry to Reference.
   */
  private Vector eReferences = new Vector(); // 0 ... n
  private Vector eKeyIdentifiers = new Vector(); // 0 ... n


  public SecurityTokenReference() {
    this(NSURI, LCNAME, PREFIX);
  }

  public SecurityTokenReference(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Children are created in nsuri by readContent, so changing the namespace here keeps them
   * matching their parent.
   */
  public void setNamespaceURI(String  nsuri) {
    super.setNamespaceURI(nsuri);
    for (int i = 0; i < eReferences.size(); i++) {
      Reference eReference = (Reference)eReferences.elementAt(i);
      eReference.setNamespaceURI(nsuri);
    }
    for (int i = 0; i < eKeyIdentifiers.size(); i++) {
      KeyIdentifier eKeyIdentifier = (KeyIdentifier)eKeyIdentifiers.elementAt(i);
      eKeyIdentifier.setNamespaceURI(nsuri);
    }
  }

  /**
   * Only Id (unqualified or in the wsu utility namespace) and unqualified Usage are read; others
   * are ignored and lost on output.
   */
  protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Both Id="x" and a utility-namespace wsu:Id="x" set aId; if both appear, the later one
      // wins.
      if ((ansuri.equals("") || ansuri.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"))
          && alcname.equals("Id")) {
        this.aId = avalue;
      } else if (ansuri.equals("") && alcname.equals("Usage")) {
        this.aUsage = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer) throws IOException {
    String paId;
    if (this.aId != null) {
      // Reuses a prefix already bound to the utility namespace on the writer, if any.
      paId = writer.mapNamespaceURIToPrefix("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
      // With no bound prefix, "wsu" is bound on this element, giving e.g. xmlns:wsu="..."
      // wsu:Id="x".
      if (paId == null || paId.length() == 0) {
        paId = "wsu";
        writer.attribute(paId.length() > 0 ? "xmlns:" + paId : "xmlns",
          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
      }
      writer.attribute(paId + ":" + "Id", this.aId);
    }
    if (this.aUsage != null) {
      // Usage is written unqualified, matching how readAttributes accepts it.
      writer.attribute("Usage", this.aUsage);
    }
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Nothing is consumed unless the first child is a Reference or KeyIdentifier; the loops then
    // read References followed by KeyIdentifiers, stopping at the first child that doesn't match
    // the current name.
    if ( scanner.atStartElement(nsuri, "Reference") || scanner.atStartElement(nsuri, "KeyIdentifier") ) {
      while (scanner.atStartElement(nsuri, "Reference")) {
        Reference eReference = new Reference(nsuri, "Reference", "wsse");
        eReference.unmarshal(scanner);
        eReferences.addElement(eReference);
      }
      while (scanner.atStartElement(nsuri, "KeyIdentifier")) {
        KeyIdentifier eKeyIdentifier = new KeyIdentifier(nsuri, "KeyIdentifier", "wsse");
        eKeyIdentifier.unmarshal(scanner);
        eKeyIdentifiers.addElement(eKeyIdentifier);
      }
    }
  }

  /**
   * All References are written before all KeyIdentifiers.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    for (int i = 0; i < eReferences.size(); i++) {
      Reference eReference = (Reference)eReferences.elementAt(i);
      eReference.marshal(writer);
    }
    for (int i = 0; i < eKeyIdentifiers.size(); i++) {
      KeyIdentifier eKeyIdentifier = (KeyIdentifier)eKeyIdentifiers.elementAt(i);
      eKeyIdentifier.marshal(writer);
    }
  }

  public String getId() {
    return this.aId;
  }

  public void setId(String aId) {
    this.aId = aId;
  }

  public void setUsage(String aUsage) {
    this.aUsage = aUsage;
  }

  public String getUsage() {
    return this.aUsage;
  }

  public Vector getReferences() {
    return eReferences;
  }

  public void setReferences(Vector eReferences) {
    // The caller's Vector is stored as is; its entries must be Reference objects for writeContent
    // and setNamespaceURI to cast.
    this.eReferences = eReferences;
  }

  public Vector getKeyIdentifiers() {
    return eKeyIdentifiers;
  }

  public void setKeyIdentifiers(Vector eKeyIdentifiers) {
    // Stored by reference; entries must be KeyIdentifier objects for the casts in writeContent and
    // setNamespaceURI.
    this.eKeyIdentifiers = eKeyIdentifiers;
  }

}
