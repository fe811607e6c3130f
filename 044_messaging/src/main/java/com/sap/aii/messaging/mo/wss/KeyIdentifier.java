/*
 * Reads and writes a key identifier element with a wsu-qualified Id attribute, optional ValueType
 * and EncodingType attributes, and a text value. Like the binary token, it derives its utility
 * namespace from its own namespace when constructed and again in setNamespaceURI. readAttributes
 * and writeAttributes then rely on that namespace. Unlike the token, it does not read an
 * unqualified Id.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

public class KeyIdentifier extends XMLMarshallableObject
{
  public static final String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static final String LCNAME = "KeyIdentifier";
  public static final String PREFIX = "wsse";
  private static String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  private static final String WSU_PREFIX = "wsu";
  private String wsu_nsuri;

  private String aId;
  private String aValueType;
  private String aEncodingType;
  /**
   * Starts empty rather than null, so an identifier with no text content still writes empty
   * character data.
   */
  private String cvalue = "";


  public KeyIdentifier()
  {
    this(NSURI, LCNAME, PREFIX);
  }


  public KeyIdentifier(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
    syncWSUtilityNS(nsuri);
  }


  /**
   * Follows the same rule as the binary token. The five listed secext namespaces map to their
   * utility counterparts, and anything else falls back to WSU_NSURI. A null nsuri fails in equals.
   */
  private void syncWSUtilityNS(String nsuri)
  {
    if (nsuri.equals("http://schemas.xmlsoap.org/ws/2002/07/secext"))
      wsu_nsuri = "http://schemas.xmlsoap.org/ws/2002/07/utility";
    else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/04/secext"))
      wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/04/utility";
    else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/06/secext"))
      wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/06/utility";
    else if (nsuri.equals("http://schemas.xmlsoap.org/ws/2003/07/secext"))
      wsu_nsuri = "http://schemas.xmlsoap.org/ws/2003/07/utility";
    else if (nsuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"))
      wsu_nsuri = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    else
      wsu_nsuri = WSU_NSURI;
  }


  /**
   * Overwrites any utility namespace set through setWSUtilityNS. Call that setter afterwards to
   * keep a custom one.
   */
  public void setNamespaceURI(String nsuri)
  {
    super.setNamespaceURI(nsuri);
    syncWSUtilityNS(nsuri);
  }


  public void setWSUtilityNS(String wsu_nsuri)
  {
    this.wsu_nsuri = wsu_nsuri;
  }


  public String getWSUtilityNS()
  {
    return this.wsu_nsuri;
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

      // Id is accepted only when it is qualified by wsu_nsuri. An unqualified Id is ignored here.
      // EncodingType and ValueType are taken only with an empty namespace URI.
      if (ansuri.equals(wsu_nsuri) && alcname.equals("Id"))
        aId = avalue;
      else if (ansuri.equals("") && alcname.equals("EncodingType"))
        aEncodingType = avalue;
      else if (ansuri.equals("") && alcname.equals("ValueType"))
        aValueType = avalue;
    }
  }


  protected void writeAttributes(XMLWriter writer)
    throws java.io.IOException
  {
    // The prefix declaration and the qualified Id are written as a pair, so the Id never appears
    // with an unbound wsu prefix.
    if (aId != null)
    {
      writer.attribute("xmlns:" + WSU_PREFIX, wsu_nsuri);
      writer.attribute(WSU_PREFIX + ":" + "Id", aId);
    }

    if (aValueType != null)
      writer.attribute("ValueType", aValueType);

    if (aEncodingType != null)
      writer.attribute("EncodingType", aEncodingType);
  }


  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    // Text is taken only when the scanner is at character data, and the scanner then moves past
    // it. Otherwise cvalue keeps its previous value.
    if (scanner.atCharacters())
    {
      cvalue = scanner.getValue();
      scanner.next();
    }
  }


  protected void writeContent(XMLWriter writer)
    throws java.io.IOException
  {
    writer.characters(cvalue);
  }


  public String getValue()
  {
    return cvalue;
  }


  public void setValue(String cvalue)
    throws IllegalArgumentException
  {
    this.cvalue = cvalue;
  }


  public String getId()
  {
    return aId;
  }


  public void setId(String aId)
  {
    this.aId = aId;
  }


  public String getValueType()
  {
    return aValueType;
  }


  public void setValueType(String aValueType)
  {
    this.aValueType = aValueType;
  }


  public String getEncodingType()
  {
    return aEncodingType;
  }


  public void setEncodingType(String aEncodingType)
  {
    this.aEncodingType = aEncodingType;
  }
}
