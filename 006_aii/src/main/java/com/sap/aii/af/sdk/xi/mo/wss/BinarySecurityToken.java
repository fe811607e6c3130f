/*
 * Holds a binary security token element: four attributes and a text value, read and written
 * through the base class marshalling hooks. The element's namespace decides which utility
 * namespace is expected for the wsu-qualified Id. So syncWSUtilityNS runs on construction and on
 * every setNamespaceURI, and readAttributes compares against its result. The namespace must
 * therefore be set before unmarshalling.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class BinarySecurityToken extends XMLMarshallableObject
{
  private static String WSU_PREFIX = "wsu";

  public BinarySecurityToken()
  {
    this(NSURI, LCNAME, PREFIX);
  }

  public BinarySecurityToken(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
    // nsuri must be non-null here, since syncWSUtilityNS calls equals on it.
    syncWSUtilityNS(nsuri);
  }

  public void setNamespaceURI(String nsuri)
  {
    super.setNamespaceURI(nsuri);
    syncWSUtilityNS(nsuri);
  }

  /**
   * An override set here lasts only until the next setNamespaceURI, which recomputes it.
   */
  public void setWSUtilityNS(String wsu_nsuri)
  {
    this.wsu_nsuri = wsu_nsuri;
  }

  public String getWSUtilityNS()
  {
    return this.wsu_nsuri;
  }

  /**
   * Pairs each known security namespace with its utility namespace; for example, the 2003/06
   * secext URI yields the 2003/06 utility URI. The default NSURI lacks the www host, so it matches
   * no branch and falls through to WSU_NSURI.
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
    }
    else this.wsu_nsuri = WSU_NSURI;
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

      // An Id with no namespace and an Id in the utility namespace are kept apart, in aId and
      // aWsuId, so both survive a read followed by a write.
      if ((ansuri.equals("")) && (alcname.equals("Id")))
      {
        this.aId = avalue;
      }
      else if ((ansuri.equals(this.wsu_nsuri)) && (alcname.equals("Id")))
        this.aWsuId = avalue;
      else if ((ansuri.equals("")) && (alcname.equals("ValueType")))
        this.aValueType = avalue;
      else if ((ansuri.equals("")) && (alcname.equals("EncodingType")))
        this.aEncodingType = avalue;
    }
  }

  protected void writeAttributes(XMLWriter writer)
    throws IOException
  {
    if (this.aId != null)
    {
      writer.attribute("Id", this.aId);
    }

    // The utility namespace is declared on this element right before the prefixed Id, and only
    // when a wsu Id is set.
    if (this.aWsuId != null) {
      writer.attribute("xmlns:" + WSU_PREFIX, this.wsu_nsuri);
      writer.attribute(WSU_PREFIX + ":" + "Id", this.aWsuId);
    }

    writer.attribute("ValueType", this.aValueType);
    writer.attribute("EncodingType", this.aEncodingType);
  }

  protected void readContent(XMLScanner scanner)
    throws XMLScanException
  {
    // Only character data at the current scanner position is taken, and the scanner is moved past
    // it. Without text, cvalue keeps whatever it held before.
    if (scanner.atCharacters())
    {
      this.cvalue = scanner.getValue();
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer)
    throws IOException
  {
    writer.characters(this.cvalue);
  }

  public String getId()
  {
    return this.aId;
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
    return this.aWsuId;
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

  public String getvalue() {
    return this.cvalue;
  }

  public void setvalue(String cvalue) {
    this.cvalue = cvalue;
  }
  private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static String LCNAME = "BinarySecurityToken";
  private static String PREFIX = "wsse";
  private static String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

  private String wsu_nsuri;
  private String aId;
  private String aWsuId;
  private String aValueType;
  private String aEncodingType;
  private String cvalue;
}
