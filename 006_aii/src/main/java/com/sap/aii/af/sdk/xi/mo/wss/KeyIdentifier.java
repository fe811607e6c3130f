/*
 * Holds a key identifier element: an optional wsu-qualified Id, ValueType and EncodingType
 * attributes, and a text value, all marshalled through the base class hooks. The element's
 * namespace selects the utility namespace. That namespace is used both to recognise the Id when
 * reading and to declare it when writing, and syncWSUtilityNS recomputes it at construction and on
 * each setNamespaceURI.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class KeyIdentifier extends XMLMarshallableObject
{
  public KeyIdentifier()
  {
    this("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "KeyIdentifier", "wsse");
  }

  public KeyIdentifier(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
    // Starts as an empty string, not null, so writeContent has text to write even when no value
    // was ever set or read.
    this.value = "";
    syncWSUtilityNS(nsuri);
  }

  /**
   * Maps the older secext URIs and the www-hosted 2004 URI to their matching utility URIs.
   * Anything else, including the default NSURI, gets WSU_NSURI. nsuri must be non-null.
   */
  private void syncWSUtilityNS(String nsuri) {
    if (nsuri.equals("http://schemas.xmlsoap.org/ws/2002/07/secext")) {
      this.wsu_nsuri = "http://schemas.xmlsoap.org/ws/2002/07/utility";
    } else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/04/secext")) {
      this.wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/04/utility";
    } else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/06/secext")) {
      this.wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/06/utility";
    } else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/07/secext")) {
      this.wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/07/utility";
    } else if (nsuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")) {
      this.wsu_nsuri = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    } else {
      this.wsu_nsuri = WSU_NSURI;
    }
  }

  public void setNamespaceURI(String nsuri) {
    super.setNamespaceURI(nsuri);

    syncWSUtilityNS(nsuri);
  }

  /**
   * Replaced again by the next setNamespaceURI call.
   */
  public void setWSUtilityNS(String wsu_nsuri)
  {
    this.wsu_nsuri = wsu_nsuri;
  }

  public String getWSUtilityNS()
  {
    return this.wsu_nsuri;
  }

  protected void readAttributes(XMLScanner scanner) throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();

    int ai = 0; for (int len = attrs.size(); ai < len; ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      // An Id with no namespace is not read here. Only an Id in the current utility namespace is
      // kept, so changing the namespace before unmarshalling changes which Id is recognised.
      if ((ansuri.equals(this.wsu_nsuri)) && (alcname.equals("Id")))
      {
        this.aId = avalue;
      }

      else if ((ansuri.equals("")) && (alcname.equals("EncodingType")))
      {
        this.aEncodingType = avalue;
      }
      else if ((ansuri.equals("")) && (alcname.equals("ValueType")))
      {
        this.aValueType = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)
    throws IOException
  {
    if (this.aId != null)
    {
      // The namespace declaration and the prefixed Id are written together, and only when an Id is
      // set, so no unused declaration is emitted.
      writer.attribute("xmlns:wsu", this.wsu_nsuri);
      writer.attribute("wsu:Id", this.aId);
    }

    if (this.aValueType != null)
    {
      writer.attribute("ValueType", this.aValueType);
    }

    if (this.aEncodingType != null)
    {
      writer.attribute("EncodingType", this.aEncodingType);
    }
  }

  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    // If the content does not start with character data, the value stays as it was, which is the
    // empty string for a new object.
    if (scanner.atCharacters())
    {
      this.value = scanner.getValue();
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer)
    throws IOException
  {
    writer.characters(this.value);
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
    throws IllegalArgumentException
  {
    this.value = value;
  }

  public String getId()
  {
    return this.aId;
  }

  public void setId(String aId)
  {
    this.aId = aId;
  }

  public String getValueType()
  {
    return this.aValueType;
  }

  public void setValueType(String aValueType) {
    this.aValueType = aValueType;
  }

  public String getEncodingType() {
    return this.aEncodingType;
  }

  public void setEncodingType(String aEncodingType) {
    this.aEncodingType = aEncodingType;
  }

  public static final String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static final String LCNAME = "KeyIdentifier";
  public static final String PREFIX = "wsse";
  private static String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  private static final String WSU_PREFIX = "wsu";

  private String wsu_nsuri;
  private String aId;
  private String aValueType;
  private String aEncodingType;
  private String value;
}
