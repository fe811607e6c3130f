/*
 * Reads and writes an element whose only data is a URI attribute with no namespace and no child
 * content, using the base class marshalling hooks.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class Reference extends XMLMarshallableObject
{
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

    int ai = 0; for (int len = attrs.size(); ai < len; ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      // Attributes in any namespace, or with other names, are skipped. If URI appears more than
      // once, the last value wins.
      if ((ansuri.equals("")) && (alcname.equals("URI")))
      {
        this.aURI = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)
    throws IOException
  {
    writer.attribute("URI", this.aURI);
  }

  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
  }

  protected void writeContent(XMLWriter writer)
    throws IOException
  {
  }

  public String getURI()
  {
    return this.aURI;
  }

  public void setURI(String aURI)
  {
    this.aURI = aURI;
  }

  /**
   * These are private, so callers that need other element names must pass them to the
   * three-argument constructor.
   */
  private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

  private static String LCNAME = "Reference";

  private static String PREFIX = "wsse";
  private String aURI;
}
