/*
 * Reads and writes a binary token element with two identifiers, ValueType and EncodingType
 * attributes, and a text value. One identifier is unqualified and the other is qualified by a
 * utility namespace. That utility namespace is not fixed. It is derived from the element's own
 * namespace, both at construction and on every setNamespaceURI call. readAttributes uses it to
 * recognise the qualified Id, and writeAttributes uses it to declare the wsu prefix. Because of
 * this, it must match the document's namespace before parsing starts.
 */
package com.sap.aii.messaging.mo.wss;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

public class BinarySecurityToken extends XMLMarshallableObject
{
  private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static String LCNAME = "BinarySecurityToken";
  private static String PREFIX = "wsse";
  private static String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  /**
   * Per-instance utility namespace, normally set by syncWSUtilityNS. setWSUtilityNS can override
   * it until the next namespace change.
   */
  private String wsu_nsuri;
  private static String WSU_PREFIX = "wsu";
  private String aId;
  private String aWsuId;
  private String aValueType;
  private String aEncodingType;
  private String cvalue;


  public BinarySecurityToken()
  {
    this(NSURI, LCNAME, PREFIX);
  }


  public BinarySecurityToken(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
    // The namespace is synced here so that the qualified Id can be recognised as soon as
    // unmarshalling begins.
    syncWSUtilityNS(nsuri);
  }


  /**
   * This resets wsu_nsuri from the new namespace, which discards any value given earlier to
   * setWSUtilityNS. To keep a custom utility namespace, call setWSUtilityNS after this method.
   */
  public void setNamespaceURI(String nsuri)
  {
    super.setNamespaceURI(nsuri);
    syncWSUtilityNS(nsuri);
  }
  
  public void setWSUtilityNS(String wsu_nsuri)
  {
    this.wsu_nsuri=wsu_nsuri;
  }
  
  public String getWSUtilityNS()
  {
    return this.wsu_nsuri;
  }


  /**
   * Each of the five listed secext namespaces maps to the utility namespace with the same path,
   * with utility in place of secext. Any other value falls back to WSU_NSURI, and that includes
   * the default NSURI, whose matching utility namespace is exactly WSU_NSURI. nsuri must not be
   * null, because equals is called on it.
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


  protected void readAttributes(XMLScanner scanner)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();

    for (int ai = 0; ai < attrs.size(); ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      // Id is split by namespace. An Id with an empty namespace URI goes to aId, and an Id in
      // wsu_nsuri goes to aWsuId. An Id in a different utility namespace matches neither branch
      // and is dropped.
      if (ansuri.equals("") && alcname.equals("Id"))
        aId = avalue;
      else if (ansuri.equals(wsu_nsuri) && alcname.equals("Id"))
        aWsuId = avalue;
      else if (ansuri.equals("") && alcname.equals("ValueType"))
        aValueType = avalue;
      else if (ansuri.equals("") && alcname.equals("EncodingType"))
        aEncodingType = avalue;
    }
  }


  protected void writeAttributes(XMLWriter writer)
    throws java.io.IOException
  {
    if (aId != null)
      writer.attribute("Id", aId);
    
    // The wsu prefix is declared on this element itself, so the qualified Id resolves even when no
    // ancestor binds it.
    if (aWsuId != null)
    {
    writer.attribute("xmlns:" + WSU_PREFIX, wsu_nsuri);
    writer.attribute(WSU_PREFIX + ":" + "Id", aWsuId);
    }
    
    writer.attribute("ValueType", aValueType);
    writer.attribute("EncodingType", aEncodingType);
  }


  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    // The text is captured only when the scanner is at character data, and the scanner is then
    // advanced past it. An empty element leaves cvalue as it was, which is null unless setvalue
    // was called.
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


  public String getId()
  {
    return aId;
  }


  public void setId(String aId)
  {
    this.aId = aId;
  }

  public void setWsuId(String aWsuId)
  {
    this.aWsuId = aWsuId;
  }
  
  public String getWsuId()
  {
  	return aWsuId;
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


  public String getvalue()
  {
    return cvalue;
  }


  public void setvalue(String cvalue)
  {
    this.cvalue = cvalue;
  }
}
