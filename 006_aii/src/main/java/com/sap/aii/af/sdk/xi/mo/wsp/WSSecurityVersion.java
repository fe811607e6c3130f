/*
 * Reads and writes an element that has one optional Version attribute and no child content. It
 * uses the base class marshalling hooks: readAttributes fills the value when unmarshalling, and
 * writeAttributes emits it when marshalling.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class WSSecurityVersion extends XMLMarshallableObject
{
  public WSSecurityVersion()
  {
    this("http://sap.com/wssec", "WSSecurityVersion", "sap");
  }

  public WSSecurityVersion(String nsuri, String lcname, String defaultPrefix)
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

      // Only a Version attribute with no namespace counts. A namespaced Version or any other
      // attribute is ignored, and if Version is repeated the last value is kept.
      if ((ansuri.equals("")) && (alcname.equals("Version")))
      {
        this.aVersion = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)
    throws IOException
  {
    // A null version, which is the state right after construction, writes no attribute at all.
    if (this.aVersion != null)
    {
      writer.attribute("Version", this.aVersion);
    }
  }

  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
  }

  protected void writeContent(XMLWriter writer)
    throws IOException
  {
  }

  public String getVersion()
  {
    return this.aVersion;
  }

  public void setVersion(String aVersion)
  {
    this.aVersion = aVersion;
  }

  public static final String NSURI = "http://sap.com/wssec";
  public static final String LCNAME = "WSSecurityVersion";
  public static final String PREFIX = "sap";
  private String aVersion;
}
