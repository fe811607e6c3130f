/*
 * Holds the unqualified Algorithm attribute of a digest method element: readAttributes takes it
 * from the scanner, and writeAttributes writes it back.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class DigestMethodType
  extends XMLMarshallableObject
{
  private String algorithm;
  
  public DigestMethodType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }
  
  protected void readAttributes(XMLScanner xml)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = xml.getAttributes();
    for (int i = 0; i < attrs.size(); i++)
    {
      String attrNsUri = attrs.getNSURI(i);
      String attrLcName = attrs.getLCName(i);
      String attrValue = attrs.getValue(i);
      // Only an Algorithm attribute with an empty namespace URI is kept; every other attribute is
      // dropped.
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
  
  /**
   * No child content is read here and none is written, so the output element carries only
   * Algorithm.
   */
  protected void readContent(XMLScanner xml)
    throws XMLScanException
  {}
  
  protected void writeContent(XMLWriter xml)
    throws IOException
  {}
  
  public String getAlgorithm()
  {
    return algorithm;
  }
  
  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }
}
