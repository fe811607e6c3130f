/*
 * Reads and writes a dsig KeyInfo element. It handles an optional unqualified Id attribute and at
 * most one of each known child: KeyName, KeyValue, RetrievalMethod, X509Data, PGPData, SPKIData, a
 * SecurityTokenReference in any namespace, and MgmtData. KeyName and MgmtData are kept as strings,
 * while the other children are handed to their own marshallable types, which parse from the same
 * scanner and write to the same writer. A child that is none of these is parsed and thrown away.
 * The WS-Security namespace field is shared: readContent sets it from a parsed reference, and the
 * accessor pair also reads and sets it.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.mo.wss.SecurityTokenReference;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class KeyInfoType extends XMLMarshallableObject
{
  /**
   * Starts as the OASIS WS-Security extension namespace. readContent replaces it with the
   * namespace of any SecurityTokenReference it parses, so after a read it matches the document and
   * not this default.
   */
  private String wssec_ns = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static final String WSSEC_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  /**
   * Value of the unqualified Id attribute. Null means the attribute is absent, and writeAttributes
   * then leaves it out.
   */
  private String aId;

  /**
   * Each child field holds at most one value, and null means the child is absent so writeContent
   * skips it. A later read of the same child kind overwrites the earlier value.
   */
  private String       eKeyName;
  private KeyValueType eKeyValue;
  private RetrievalMethodType eRetrievalMethod;
  private X509DataType eX509Data;
  private PGPDataType  ePGPData; 
  private SPKIDataType eSPKIData;
  private String       eMgmtData;
  private SecurityTokenReference eSecurityTokenReference;

  public KeyInfoType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Overrides the stored namespace. A later readContent that meets a SecurityTokenReference
   * replaces this value again.
   */
  public void setWSSecurityNS(String wssec_ns)
  {
    this.wssec_ns = wssec_ns;
  }

  public String getWSSecurityNS()
  {
    return wssec_ns;
  }

  protected void readAttributes(XMLScanner scanner) throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Only an Id attribute with no namespace is kept. A namespace-qualified Id and every other
    // attribute are ignored.
    for (int ai = 0; ai < attrs.size(); ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      if (ansuri.equals("") && alcname.equals("Id"))
      {
        aId = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer) throws IOException
  {
    if (aId != null)
    {
      writer.attribute("Id", aId);
    }
  }

  /**
   <xsd:element name="KeyInfo" type="ds:KeyInfoType"/>
   <xsd:complexType name="KeyInfoType" mixed="true">
     <!-- The [KeyValue] is provided separately. -->
     <xsd:choice maxOccurs="unbounded">
       <xsd:element ref="ds:KeyName"/>
       <xsd:element ref="ds:KeyValue"/>
       <xsd:element ref="ds:RetrievalMethod"/>
       <xsd:element ref="ds:X509Data"/>
       <xsd:element ref="ds:PGPData"/>
       <xsd:element ref="ds:SPKIData"/>
       <xsd:element ref="wsse:SecurityTokenReference"/>
       <xsd:element ref="ds:MgmtData"/>
       <xsd:any namespace="##other" processContents="lax"/>
       <!-- (1,1) elements from (0,unbounded) namespaces -->
     </xsd:choice>
     <xsd:attribute name="Id" type="xsd:ID" use="optional"/>
   </xsd:complexType>
   */
  protected void readContent(XMLScanner scanner) throws XMLScanException
  {
    // If the scanner is at a known child, the known children are tried in a fixed order, and each
    // test sees the scanner after the previous child was consumed. So one call can take several
    // successive children, for example KeyName and then X509Data, but a child that comes before
    // one already taken in that order is not taken in this call.
    if (!scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyName") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyValue") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509Data") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPData") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SPKIData") &&
        !scanner.atStartElement("*", "SecurityTokenReference") &&
        !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "MgmtData")
       )
    {
      // unknown element: consumed, but not kept
      String uri = scanner.getNSURI();
      XMLMarshallable element = new XMLMarshallableNode(uri, scanner.getLCName(),
                scanner.mapNamespaceURIToPrefix(uri));
      element.unmarshal(scanner);
    }
    else
    {
      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyName"))
      {
        // next moves from the KeyName start tag to its text, and the text is read before
        // takeCharacters consumes it. The next token must be the KeyName end tag or an
        // XMLScanException is thrown, so KeyName cannot hold child elements.
        scanner.next();
        eKeyName = scanner.getValue();
        scanner.takeCharacters();
        if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "KeyName"))
        {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}KeyName");
        }
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyValue"))
      {
        // Nested complex children are built with the dsig namespace and the prefix ds, then parse
        // themselves starting from the current start tag.
        eKeyValue = new KeyValueType("http://www.w3.org/2000/09/xmldsig#", "KeyValue", "ds");
        eKeyValue.unmarshal(scanner);
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod"))
      {
        eRetrievalMethod = new RetrievalMethodType("http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod", "ds");
        eRetrievalMethod.unmarshal(scanner);
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509Data"))
      {
        eX509Data = new X509DataType("http://www.w3.org/2000/09/xmldsig#", "X509Data", "ds");
        eX509Data.unmarshal(scanner);
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PGPData"))
      {
        ePGPData = new PGPDataType("http://www.w3.org/2000/09/xmldsig#", "PGPData", "ds");
        ePGPData.unmarshal(scanner);
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SPKIData"))
      {
        eSPKIData = new SPKIDataType("http://www.w3.org/2000/09/xmldsig#", "SPKIData", "ds");
        eSPKIData.unmarshal(scanner);
      }

      // the WS-Security namespace is taken from the element itself
      if (scanner.atStartElement("*", "SecurityTokenReference"))
      {
        // For example, a reference in the secext 1.0 namespace stores that URI, and the new
        // SecurityTokenReference is built with that URI and the prefix wsse, so the source's
        // namespace is kept.
        this.wssec_ns = scanner.getNSURI();
        eSecurityTokenReference = new SecurityTokenReference(this.wssec_ns, "SecurityTokenReference", "wsse");
        eSecurityTokenReference.unmarshal(scanner);
      }

      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "MgmtData"))
      {
        // Same pattern as KeyName: text only, and a mismatched end tag raises XMLScanException.
        scanner.next();
        eMgmtData = scanner.getValue();
        scanner.takeCharacters();
        if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "MgmtData"))
        {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}MgmtData");
        }
      }
    }
  }

  /**
   * Writes children in the fixed order readContent checks them, SecurityTokenReference before
   * MgmtData.
   */
  protected void writeContent(XMLWriter writer) throws IOException
  {
    String qKeyName;
    boolean nsKeyName;
    String peKeyName;
    String qMgmtData;
    boolean nsMgmtData;
    String peMgmtData;

    if (eKeyName != null)
    {
      // Looks up a prefix the writer already binds to the dsig namespace. With ds bound, the
      // output is ds:KeyName with no declaration. With nothing bound, the output is a plain
      // KeyName that carries xmlns set to the dsig namespace, so the element is still in that
      // namespace.
      peKeyName = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      nsKeyName = false;
      if (peKeyName == null)
      {
        peKeyName = "";
        // The namespace literal is not empty, so this is always true, and the flag means exactly
        // that no prefix was found.
        nsKeyName = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      qKeyName = (peKeyName.length() > 0) ? (peKeyName + ":KeyName") : "KeyName";
      writer.startElement(qKeyName);
      if (nsKeyName)
      {
        writer.attribute((peKeyName.length() > 0) ? ("xmlns:" + peKeyName) : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(eKeyName);
      writer.endElement(qKeyName);
    }

    // Complex children write themselves, each with its own namespace and prefix handling.
    if (eKeyValue != null) { eKeyValue.marshal(writer); }

    if (eRetrievalMethod != null) { eRetrievalMethod.marshal(writer); }

    if (eX509Data != null) { eX509Data.marshal(writer); }

    if (ePGPData != null) { ePGPData.marshal(writer); }

    if (eSPKIData != null) { eSPKIData.marshal(writer); }

    if (eSecurityTokenReference != null) 
    {
      eSecurityTokenReference.marshal(writer); }

    if (eMgmtData != null)
    {
      // Same prefix lookup as for KeyName: reuse a bound prefix, or fall back to an unprefixed
      // element with a default namespace declaration.
      peMgmtData = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      nsMgmtData = false;
      if (peMgmtData == null)
      {
        peMgmtData = "";
        nsMgmtData = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      qMgmtData = (peMgmtData.length() > 0) ? (peMgmtData + ":MgmtData") : "MgmtData";
      writer.startElement(qMgmtData);
      if (nsMgmtData)
      {
        writer.attribute((peMgmtData.length() > 0) ? ("xmlns:" + peMgmtData) : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(eMgmtData);
      writer.endElement(qMgmtData);
    }
  }

  public String getId()
  {
    return aId;
  }

  public void setId(String aId)
  {
    this.aId = aId;
  }

  public String getKeyName()
  {
    return eKeyName;
  }

  public void setKeyName(String eKeyName)
  {
    this.eKeyName = eKeyName;
  }

  public KeyValueType getKeyValue()
  {
    return eKeyValue;
  }

  public void setKeyValue(KeyValueType eKeyValue)
  {
    this.eKeyValue = eKeyValue;
  }

  public RetrievalMethodType getRetrievalMethod()
  {
    return eRetrievalMethod;
  }

  public void setRetrievalMethod(RetrievalMethodType eRetrievalMethod)
  {
    this.eRetrievalMethod = eRetrievalMethod;
  }

  public X509DataType getX509Data()
  {
    return eX509Data;
  }

  public void setX509Data(X509DataType eX509Data)
  {
    this.eX509Data = eX509Data;
  }

  public PGPDataType getPGPData()
  {
    return ePGPData;
  }

  public void setPGPData(PGPDataType ePGPData)
  {
    this.ePGPData = ePGPData;
  }

  public SPKIDataType getSPKIData()
  {
    return eSPKIData;
  }

  public void setSPKIData(SPKIDataType eSPKIData)
  {
    this.eSPKIData = eSPKIData;
  }

  public String getMgmtData()
  {
    return eMgmtData;
  }

  public void setMgmtData(String eMgmtData)
  {
    this.eMgmtData = eMgmtData;
  }

  public SecurityTokenReference getSecurityTokenReference ()
  {
      return eSecurityTokenReference;
  }

  /**
   * Nothing here updates wssec_ns, and the reference is written with whatever namespace it was
   * built with.
   */
  public void setSecurityTokenReference(SecurityTokenReference eSecurityTokenReference)
  {
      this.eSecurityTokenReference = eSecurityTokenReference;
  }

}
