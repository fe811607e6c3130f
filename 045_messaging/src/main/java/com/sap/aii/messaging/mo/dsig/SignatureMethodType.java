/*
 * Models a signature method element, which has an unqualified Algorithm attribute and an optional
 * HMACOutputLength child in the xmldsig namespace. readContent checks the scanner's current
 * position once, not in a loop. When that position holds the child, readContent unmarshals it into
 * an HMACOutputLengthType. writeContent marshals the child back whenever it is set.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class SignatureMethodType
  extends XMLMarshallableObject
{
  private String algorithm;
  
  public SignatureMethodType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }
  
  /**
   * Null when no HMACOutputLength element was at the scanner's position on reading, or when a
   * setter cleared it.
   */
  private HMACOutputLengthType hmacOutputLength;
  
  protected void readAttributes(XMLScanner xml)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = xml.getAttributes();
    for (int i = 0; i < attrs.size(); i++)
    {
      String attrNsUri = attrs.getNSURI(i);
      String attrLcName = attrs.getLCName(i);
      String attrValue = attrs.getValue(i);
      if ((attrNsUri.equals("")) && (attrLcName.equals("Algorithm"))) {
        algorithm = attrValue;
      }
    }
  }
  
  protected void writeAttributes(XMLWriter xml)
    throws IOException
  {
    xml.attribute("Algorithm", algorithm);
  }
  
  protected void readContent(XMLScanner xml)
    throws XMLScanException
  {
    // Only the element at the scanner's current position is examined, so an HMACOutputLength that
    // is not the first content item is not picked up here.
    if ((xml.atStartElement("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength")) && 
      (xml.atStartElement("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength")))
    {
      // Built with an empty default prefix, while the InclusiveNamespaces children in the other
      // types use "ec".
      hmacOutputLength = new HMACOutputLengthType("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength", "");
      hmacOutputLength.unmarshal(xml);
    }
  }
  
  protected void writeContent(XMLWriter xml)
    throws IOException
  {
    // When the child is absent it stays absent on output; Algorithm is still written by
    // writeAttributes.
    if (hmacOutputLength != null) {
      hmacOutputLength.marshal(xml);
    }
  }
  
  public String getAlgorithm()
  {
    return algorithm;
  }
  
  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }
  
  public HMACOutputLengthType getHMACOutputLength()
  {
    return hmacOutputLength;
  }
  
  public void setHMACOutputLength(HMACOutputLengthType hmacOutputLength)
  {
    this.hmacOutputLength = hmacOutputLength;
  }
}
