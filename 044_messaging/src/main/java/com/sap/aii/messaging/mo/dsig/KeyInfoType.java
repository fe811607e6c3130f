/*
 * Maps a signature key-info element to fields and back. Reading keeps the optional Id attribute
 * and then tries up to eight optional children in one fixed order: key name, key value, retrieval
 * method, X.509 data, PGP data, SPKI data, security token reference and management data. Writing
 * emits whichever fields are non-null in that same order, so a round trip keeps the sequence. Key
 * name and management data are plain text handled inline, while the other children are handed to
 * their own marshallable types. The security-token namespace is shared state that a read replaces
 * with the namespace actually found.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.mo.wss.SecurityTokenReference;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class KeyInfoType extends XMLMarshallableObject {
  /**
   * Set only from an unqualified Id attribute; while it is null, writeAttributes writes no Id at
   * all.
   */
  private String     aId;
  private String     eKeyName;
  private KeyValueType eKeyValue;
  private RetrievalMethodType eRetrievalMethod;
  private X509DataType eX509Data;
  private PGPDataType ePGPData;
  private SPKIDataType eSPKIData;
  private String     eMgmtData;
  private SecurityTokenReference eSecurityTokenReference;
  /**
   * Starts equal to WSSEC_NS; readContent replaces it with the namespace of any security token
   * reference it reads, so a value given to setWSSecurityNS before unmarshal does not survive that
   * read.
   */
  private String wssec_ns = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static final String WSSEC_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public KeyInfoType(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri,lcname,defaultPrefix);
  }
  public void setWSSecurityNS(String wssec_ns) {
    this.wssec_ns = wssec_ns;
  }
  public String getWSSecurityNS() {
    return wssec_ns;
  }
  protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ++ai) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Only an Id with no namespace is kept; a prefixed Id and every other attribute are ignored
      // and so are not written back.
      if (ansuri.equals("") && alcname.equals("Id")) {
  aId = avalue;
      }
    }
  }
  protected void writeAttributes(XMLWriter writer) throws IOException {
    if (aId != null) writer.attribute("Id",aId);
  }
  /**
   * Each child gets a single check, in sequence, against the scanner's current element, and is
   * consumed only if it is current at its turn. Example: if MgmtData comes before KeyName, the
   * KeyName check fails, MgmtData is read by the last check, and the later KeyName is not read
   * here. A repeated child is likewise left unread.
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException {
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyName"))
 {
    // next steps past the start tag so getValue sees the text; takeCharacters consumes it, and the
    // end tag must follow directly, otherwise an XMLScanException is thrown.
    scanner.next();
    eKeyName = scanner.getValue();
    scanner.takeCharacters();
    if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "KeyName")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}KeyName");
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyValue"))
 {
    eKeyValue = new KeyValueType("http://www.w3.org/2000/09/xmldsig#","KeyValue","ds");
    // The following checks rely on unmarshal having consumed this whole element, leaving the
    // scanner on the next sibling.
    eKeyValue.unmarshal(scanner);
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod"))
 {
    eRetrievalMethod = new RetrievalMethodType("http://www.w3.org/2000/09/xmldsig#","RetrievalMethod","ds");
    eRetrievalMethod.unmarshal(scanner);
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509Data"))
 {
    eX509Data = new X509DataType("http://www.w3.org/2000/09/xmldsig#","X509Data","ds");
    eX509Data.unmarshal(scanner);
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPData"))
 {
    ePGPData = new PGPDataType("http://www.w3.org/2000/09/xmldsig#","PGPData","ds");
    ePGPData.unmarshal(scanner);
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SPKIData"))
 {
    eSPKIData = new SPKIDataType("http://www.w3.org/2000/09/xmldsig#","SPKIData","ds");
    eSPKIData.unmarshal(scanner);
  }
// SecurityTokenReference is accepted in any namespace; the one found is remembered
if (scanner.atStartElement("*", "SecurityTokenReference"))
 {
    // Recording the namespace before building the object makes the reference carry the same
    // namespace it arrived in, whichever namespace that was.
    wssec_ns = scanner.getNSURI();
    eSecurityTokenReference = new SecurityTokenReference(wssec_ns,"SecurityTokenReference","wsse");
    eSecurityTokenReference.unmarshal(scanner);
  }
if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "MgmtData"))
 {
    scanner.next();
    eMgmtData = scanner.getValue();
    scanner.takeCharacters();
    if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "MgmtData")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}MgmtData");
  }

  }
  protected void writeContent(XMLWriter writer) throws IOException {
if (eKeyName != null) {
  boolean nsKeyName;
  // If the writer already maps the signature namespace to a prefix such as ds, the tag is
  // ds:KeyName with no declaration; if not, it is plain KeyName with an xmlns attribute declaring
  // that namespace as the default. The length test is true for this non-empty literal.
  String peKeyName = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
  if (peKeyName == null) {
    peKeyName = "";
    nsKeyName = "http://www.w3.org/2000/09/xmldsig#".length()>0;
  } else {
    nsKeyName = false;
  }
  String qKeyName = peKeyName.length()>0 ? peKeyName+":KeyName" : "KeyName";
  writer.startElement(qKeyName);
  if (nsKeyName) writer.attribute((peKeyName.length()>0 ? "xmlns:"+peKeyName : "xmlns"),"http://www.w3.org/2000/09/xmldsig#");
                 writer.characters(eKeyName);
  writer.endElement(qKeyName);
}
if (eKeyValue != null) eKeyValue.marshal(writer);
if (eRetrievalMethod != null) eRetrievalMethod.marshal(writer);
if (eX509Data != null) eX509Data.marshal(writer);
if (ePGPData != null) ePGPData.marshal(writer);
if (eSPKIData != null) eSPKIData.marshal(writer);
// SecurityTokenReference goes before MgmtData, the order readContent reads them in.
if (eSecurityTokenReference != null) eSecurityTokenReference.marshal(writer);
// Same prefix lookup and declaration rule as for KeyName; written last, the position readContent
// reads it from.
if (eMgmtData != null) {
  boolean nsMgmtData;
  String peMgmtData = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
  if (peMgmtData == null) {
    peMgmtData = "";
    nsMgmtData = "http://www.w3.org/2000/09/xmldsig#".length()>0;
  } else {
    nsMgmtData = false;
  }
  String qMgmtData = peMgmtData.length()>0 ? peMgmtData+":MgmtData" : "MgmtData";
  writer.startElement(qMgmtData);
  if (nsMgmtData) writer.attribute((peMgmtData.length()>0 ? "xmlns:"+peMgmtData : "xmlns"),"http://www.w3.org/2000/09/xmldsig#");
                 writer.characters(eMgmtData);
  writer.endElement(qMgmtData);
}
  }
  public String getId() {
    return aId;
  }

  public void setId(String aId) {
    this.aId = aId;
  }

  public String getKeyName() {
    return eKeyName;
  }

  public void setKeyName(String eKeyName) {
    this.eKeyName = eKeyName;
  }

  public KeyValueType getKeyValue() {
    return eKeyValue;
  }

  public void setKeyValue(KeyValueType eKeyValue) {
    this.eKeyValue = eKeyValue;
  }

  public RetrievalMethodType getRetrievalMethod() {
    return eRetrievalMethod;
  }

  public void setRetrievalMethod(RetrievalMethodType eRetrievalMethod) {
    this.eRetrievalMethod = eRetrievalMethod;
  }

  public X509DataType getX509Data() {
    return eX509Data;
  }

  public void setX509Data(X509DataType eX509Data) {
    this.eX509Data = eX509Data;
  }

  public PGPDataType getPGPData() {
    return ePGPData;
  }

  public void setPGPData(PGPDataType ePGPData) {
    this.ePGPData = ePGPData;
  }

  public SPKIDataType getSPKIData() {
    return eSPKIData;
  }

  public void setSPKIData(SPKIDataType eSPKIData) {
    this.eSPKIData = eSPKIData;
  }

  public String getMgmtData() {
    return eMgmtData;
  }

  public void setMgmtData(String eMgmtData) {
    this.eMgmtData = eMgmtData;
  }

  public SecurityTokenReference getSecurityTokenReference() {
    return eSecurityTokenReference;
  }

  public void setSecurityTokenReference(SecurityTokenReference eSecurityTokenReference) {
    this.eSecurityTokenReference = eSecurityTokenReference;
  }


}
