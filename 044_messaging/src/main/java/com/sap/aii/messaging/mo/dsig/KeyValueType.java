/*
 * Reads and writes a key-value element that holds one DSA or one RSA key child, handing each child
 * to its own type. The two fields act as a choice, and readContent fills exactly one of them or
 * throws.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Holds the key-value choice: either a DSAKeyValue or an RSAKeyValue child.
 */
public class KeyValueType extends XMLMarshallableObject {
  private DSAKeyValueType eSAKeyValue;
  private RSAKeyValueType eRSAKeyValue;
  public KeyValueType(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri,lcname,defaultPrefix);
  }
  protected void readContent(XMLScanner scanner) throws XMLScanException {
      // Fails at once unless the current element is one of the two key children, so an empty key
      // value or any other first child raises an XMLScanException naming the element found.
      if ( !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue")
       &&  !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue") ) throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
      // Only the first child is read, with DSA tested before RSA; any element after it is not
      // consumed here.
      if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue")) {
        if (!scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue")) throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
        eSAKeyValue = new DSAKeyValueType("http://www.w3.org/2000/09/xmldsig#","DSAKeyValue","");
        eSAKeyValue.unmarshal(scanner);
      } else if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue")) {
        if (!scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "RSAKeyValue")) throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
        eRSAKeyValue = new RSAKeyValueType("http://www.w3.org/2000/09/xmldsig#","RSAKeyValue","");
        eRSAKeyValue.unmarshal(scanner);
      }

  }
  /**
   * DSA is written before RSA, and if a caller filled both through the setters, both are emitted.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
      // only one of the two choices is normally set
      if (eSAKeyValue != null) eSAKeyValue.marshal(writer);
      if (eRSAKeyValue != null) eRSAKeyValue.marshal(writer);

  }
  public DSAKeyValueType getSAKeyValue() {
    return eSAKeyValue;
  }

  public void setSAKeyValue(DSAKeyValueType eSAKeyValue) {
    this.eSAKeyValue = eSAKeyValue;
  }

  public RSAKeyValueType getRSAKeyValue() {
    return eRSAKeyValue;
  }

  public void setRSAKeyValue(RSAKeyValueType eRSAKeyValue) {
    this.eRSAKeyValue = eRSAKeyValue;
  }


}
