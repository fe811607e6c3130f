/*
 * Maps a dsig Object element. Its unqualified Id, MimeType and Encoding attributes go to fields,
 * and its child elements are kept as generic nodes in document order. readContent collects
 * children until the closing tag, and writeContent writes them back in the same order.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ObjectType extends XMLMarshallableObject
{
  private String aId;
  private String aMimeType;
  private String aEncoding;
  /**
   * Child nodes in read order. Only readContent adds to this list and nothing clears it, so
   * reading into the same instance twice appends the second set after the first.
   */
  private Vector sequence = new Vector();

  public ObjectType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readAttributes(XMLScanner scanner) throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Only unqualified Id, MimeType and Encoding are kept, and every other attribute is dropped.
    for (int ai = 0; ai < attrs.size(); ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      if (ansuri.equals("") && alcname.equals("Id"))
      {
        aId = avalue;
      }
      else if (ansuri.equals("") && alcname.equals("MimeType"))
      {
        aMimeType = avalue;
      }
      else if (ansuri.equals("") && alcname.equals("Encoding"))
      {
        aEncoding = avalue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer) throws IOException
  {
    if (aId != null)
    {
      writer.attribute("Id", aId);
    }
    if (aMimeType != null)
    {
      writer.attribute("MimeType", aMimeType);
    }
    if (aEncoding != null)
    {
      writer.attribute("Encoding", aEncoding);
    }
  }

  /**
   <xsd:element name="Object" type="ds:ObjectType" />
   <xsd:complexType name="ObjectType" mixed="true">
     <xsd:sequence minOccurs="0" maxOccurs="unbounded">
       <xsd:any namespace="##any" processContents="lax" />
     </xsd:sequence>
     <xsd:attribute name="Id" type="xsd:ID" use="optional" />
     <xsd:attribute name="MimeType" type="xsd:string" use="optional" />
     <xsd:attribute name="Encoding" type="xsd:anyURI" use="optional" />
   </xsd:complexType>
  */

  protected void readContent(XMLScanner scanner) throws XMLScanException
  {
    // Loops until the Object end tag, wrapping each child in a node built from its namespace, its
    // local name and the scanner's prefix for that namespace. An Object with no children leaves
    // the list empty, and nothing is written for it.
    while (!scanner.atEndElement())
    {
      String uri = scanner.getNSURI();
      XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(),
                scanner.mapNamespaceURIToPrefix(uri));
      any.unmarshal(scanner);
      sequence.add(any);
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException
  {
    if (sequence != null)
    {
      XMLMarshallableNode element;
      for (Iterator elIter = sequence.iterator(); elIter.hasNext();)
      {
        // The cast holds because readContent adds only XMLMarshallableNode instances to the list.
        element = (XMLMarshallableNode) elIter.next();
        element.marshal(writer);
      }
    }
  }

  public String getId()
  {
    return aId;
  }

  public void setId(String aId)
  {
    this.aId = aId;
  }

  public String getMimeType()
  {
    return aMimeType;
  }

  public void setMimeType(String aMimeType)
  {
    this.aMimeType = aMimeType;
  }

  public String getEncoding()
  {
    return aEncoding;
  }

  public void setEncoding(String aEncoding)
  {
    this.aEncoding = aEncoding;
  }
}
