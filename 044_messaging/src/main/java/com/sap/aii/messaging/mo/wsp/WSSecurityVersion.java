/*
 * Models an element that carries an optional Version attribute and no child content. Reading
 * stores the attribute, and writing emits it again only when it is set.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

public class WSSecurityVersion extends XMLMarshallableObject
{
  public static final String NSURI = "http://sap.com/wssec";
  public static final String LCNAME = "WSSecurityVersion";
  public static final String PREFIX = "sap";
  private String aVersion;


  public WSSecurityVersion()
  {
    this(NSURI, LCNAME, PREFIX);
  }


  public WSSecurityVersion(String nsuri, String lcname, String defaultPrefix)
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

      // Only a Version attribute with an empty namespace URI is taken. Attributes in any other
      // namespace are ignored. If the scanner reports Version twice, the last value wins.
      if (ansuri.equals("") && alcname.equals("Version"))
        aVersion = avalue;
    }
  }


  protected void writeAttributes(XMLWriter writer)
    throws java.io.IOException
  {
    // When no Version was read or set, the element is written with no attributes at all.
    if (aVersion != null)
      writer.attribute("Version", aVersion);
  }


  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
  }


  protected void writeContent(XMLWriter writer)
    throws java.io.IOException
  {
  }
  
  public String getVersion()
  {
  	return aVersion;
  }
  
  public void setVersion(String aVersion)
  {
  	this.aVersion = aVersion;
  }
}
