/*
 * Models a reference element whose only data is its URI attribute. It has no child content, so
 * reading and writing handle attributes only.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

public class Reference extends XMLMarshallableObject
{
  private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static String LCNAME = "Reference";
  private static String PREFIX = "wsse";
  private String aURI;

  public Reference()
  {
    this(NSURI, LCNAME, PREFIX);
  }

  public Reference(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readAttributes(XMLScanner scanner)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();

    for (int ai = 0; ai < attrs.size(); ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      // Only a URI attribute with an empty namespace URI is kept. When it is repeated, the last
      // value wins.
      if (ansuri.equals("") && alcname.equals("URI"))
        aURI = avalue;
    }
  }


  protected void writeAttributes(XMLWriter writer)
    throws java.io.IOException
  {
    // The URI is written on every marshal, whether or not one was read or set.
    writer.attribute("URI", aURI);
  }


  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
  }


  protected void writeContent(XMLWriter writer)
    throws java.io.IOException
  {
  }


  public String getURI()
  {
    return aURI;
  }


  public void setURI(String aURI)
  {
    this.aURI = aURI;
  }
}
