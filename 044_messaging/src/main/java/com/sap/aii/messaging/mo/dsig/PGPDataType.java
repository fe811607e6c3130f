/*
 * Reads and writes a PGP data element with two optional Base64 children, a key ID and then a key
 * packet. Reading decodes each text value into a Binary. Writing emits each non-null child,
 * declaring the signature namespace when the writer has no prefix for it.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class PGPDataType extends XMLMarshallableObject {
  /**
   * Null when the child was absent; otherwise the decoded Base64 text.
   */
  private Binary     ePGPKeyID;
  private Binary     ePGPKeyPacket;
  public PGPDataType(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri,lcname,defaultPrefix);
  }
  protected void readContent(XMLScanner scanner) throws XMLScanException {
// Each child is checked once, key ID before key packet, so a packet placed first leaves a later
// key ID unread.
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyID"))
 {
    scanner.next();
    try {
      ePGPKeyID = new Binary(scanner.getValue(),"BASE64");
    } catch (Exception e) {
      throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PGPKeyID");
    }
    // After decoding, the text is consumed and the matching end tag must come next, otherwise an
    // XMLScanException is thrown.
    scanner.takeCharacters();
    if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyID")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PGPKeyID");
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyPacket"))
 {
    scanner.next();
    try {
      ePGPKeyPacket = new Binary(scanner.getValue(),"BASE64");
    } catch (Exception e) {
      throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PGPKeyPacket");
    }
    scanner.takeCharacters();
    if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PGPKeyPacket")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PGPKeyPacket");
  }

  }
  protected void writeContent(XMLWriter writer) throws IOException {
if (ePGPKeyID != null) {
  boolean nsPGPKeyID;
  // With a prefix such as ds bound, the tag is ds:PGPKeyID; with none, an unprefixed PGPKeyID
  // carries a default xmlns declaration.
  String pePGPKeyID = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
  if (pePGPKeyID == null) {
    pePGPKeyID = "";
    nsPGPKeyID = "http://www.w3.org/2000/09/xmldsig#".length()>0;
  } else {
    nsPGPKeyID = false;
  }
  String qPGPKeyID = pePGPKeyID.length()>0 ? pePGPKeyID+":PGPKeyID" : "PGPKeyID";
  writer.startElement(qPGPKeyID);
  if (nsPGPKeyID) writer.attribute((pePGPKeyID.length()>0 ? "xmlns:"+pePGPKeyID : "xmlns"),"http://www.w3.org/2000/09/xmldsig#");
  writer.endElement(qPGPKeyID);
}
// Written after the key ID, the order readContent expects.
if (ePGPKeyPacket != null) {
  boolean nsPGPKeyPacket;
  String pePGPKeyPacket = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
  if (pePGPKeyPacket == null) {
    pePGPKeyPacket = "";
    nsPGPKeyPacket = "http://www.w3.org/2000/09/xmldsig#".length()>0;
  } else {
    nsPGPKeyPacket = false;
  }
  String qPGPKeyPacket = pePGPKeyPacket.length()>0 ? pePGPKeyPacket+":PGPKeyPacket" : "PGPKeyPacket";
  writer.startElement(qPGPKeyPacket);
  if (nsPGPKeyPacket) writer.attribute((pePGPKeyPacket.length()>0 ? "xmlns:"+pePGPKeyPacket : "xmlns"),"http://www.w3.org/2000/09/xmldsig#");
  writer.endElement(qPGPKeyPacket);
}

  }
  public Binary getPGPKeyID() {
    return ePGPKeyID;
  }

  public void setPGPKeyID(Binary ePGPKeyID) {
    this.ePGPKeyID = ePGPKeyID;
  }

  public Binary getPGPKeyPacket() {
    return ePGPKeyPacket;
  }

  public void setPGPKeyPacket(Binary ePGPKeyPacket) {
    this.ePGPKeyPacket = ePGPKeyPacket;
  }


}
