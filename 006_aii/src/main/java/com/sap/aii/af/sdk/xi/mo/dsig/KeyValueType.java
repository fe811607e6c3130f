/*
 * Maps a dsig KeyValue element to a parsed DSA or RSA key child and writes whichever of the two is
 * set. Parsing accepts only those two children and fails on anything else. Writing emits DSA
 * before RSA and does not check that only one is set.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class KeyValueType extends XMLMarshallableObject
{
  /**
   * Null unless a DSAKeyValue child was read or set.
   */
  private DSAKeyValueType eSAKeyValue;
  private RSAKeyValueType eRSAKeyValue;

  public KeyValueType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

/*
  <xsd:element name='KeyValue' type='ds:KeyValueType' />
  <xsd:complexType name='KeyValueType' mixed='true'>
    <xsd:choice>
      <xsd:element ref='ds:DSAKeyValue' />
      <xsd:element ref='ds:RSAKeyValue' />
      <xsd:any namespace='##other' processContents='lax' />
      <!--(1,1) element from (1,unbounded) namespaces -->
    </xsd:choice>
  </xsd:complexType>
*/

  protected void readContent(XMLScanner scanner) throws XMLScanException
  {
    // The first child must be DSAKeyValue or RSAKeyValue in the dsig namespace. Any other element,
    // including one from another namespace, throws an XMLScanException naming it as
    // {namespace}localname.
    if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue") ||
        scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue"))
    {
      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue"))
      {
        if (!scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue"))
        {
          throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
        // Children are created with an empty default prefix, whereas KeyInfoType passes ds for its
        // children.
        eSAKeyValue = new DSAKeyValueType("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue", "");
        eSAKeyValue.unmarshal(scanner);
      }
      else if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue"))
      {
        if( !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue"))
        {
          throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        }
        eRSAKeyValue = new RSAKeyValueType("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue", "");
        eRSAKeyValue.unmarshal(scanner);
      }
    }
    else
    {
      throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException
  {
    // If a caller set both keys, both are written, DSA first, even though a single readContent
    // call fills only one.
    if (eSAKeyValue != null) { eSAKeyValue.marshal(writer); }
    if (eRSAKeyValue != null) { eRSAKeyValue.marshal(writer); }
  }

  public DSAKeyValueType getSAKeyValue()
  {
    return eSAKeyValue;
  }

  public void setSAKeyValue(DSAKeyValueType eSAKeyValue)
  {
    this.eSAKeyValue = eSAKeyValue;
  }

  public RSAKeyValueType getRSAKeyValue()
  {
    return eRSAKeyValue;
  }

  public void setRSAKeyValue(RSAKeyValueType eRSAKeyValue)
  {
    this.eRSAKeyValue = eRSAKeyValue;
  }
}
