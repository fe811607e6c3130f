/*
 * Holds three optional unqualified attributes of an object element: Id, MimeType and Encoding.
 * readAttributes copies each matching attribute from the scanner into its field. writeAttributes
 * emits only the fields that are non-null, so an attribute absent on input stays absent on output
 * unless a setter fills it. Child content is neither read nor written.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class ObjectType
  extends XMLMarshallableObject
{
  private String id;
  private String mimeType;
  private String encoding;
  
  public ObjectType(String nsuri, String lcname, String defaultPrefix)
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
      // The three names match only with an empty namespace URI, so a namespaced Id, for instance,
      // is ignored.
      if ((attrNsUri.equals("")) && (attrLcName.equals("Id"))) {
        id = attrValue;
      } else if ((attrNsUri.equals("")) && (attrLcName.equals("MimeType"))) {
        mimeType = attrValue;
      } else if ((attrNsUri.equals("")) && (attrLcName.equals("Encoding"))) {
        encoding = attrValue;
      }
    }
  }
  
  protected void writeAttributes(XMLWriter xml)
    throws IOException
  {
    // Null means unset, so a field from an absent attribute, or one cleared with a setter,
    // produces no attribute.
    if (id != null) {
      xml.attribute("Id", id);
    }
    if (mimeType != null) {
      xml.attribute("MimeType", mimeType);
    }
    if (encoding != null) {
      xml.attribute("Encoding", encoding);
    }
  }
  
  /**
   * Empty hooks: this class keeps no children of the element.
   */
  protected void readContent(XMLScanner xml)
    throws XMLScanException
  {}
  
  protected void writeContent(XMLWriter xml)
    throws IOException
  {}
  
  public String getId()
  {
    return id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public String getMimeType()
  {
    return mimeType;
  }
  
  public void setMimeType(String mimeType)
  {
    this.mimeType = mimeType;
  }
  
  public String getEncoding()
  {
    return encoding;
  }
  
  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }
}
