/*
 * Holds the Algorithm attribute and the child elements of a digest-method element. readContent
 * stores every child as a generic XMLMarshallableNode until the end tag is reached, whatever its
 * namespace. writeContent writes those children back in the order they were read.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class DigestMethodType extends XMLMarshallableObject
{
  private String algorithm;
  private Vector sequence = new Vector();

  public DigestMethodType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readAttributes(XMLScanner scanner)   throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
      
    for (int index = 0; index < attrs.size(); index++)
    {
      String attrNsuri = attrs.getNSURI(index);
      String attrLcname = attrs.getLCName(index);
      String attrValue = attrs.getValue(index);
      // Only the unqualified Algorithm attribute is kept; a repeated attribute leaves the last
      // value.
      if (attrNsuri.equals("") && attrLcname.equals("Algorithm"))
      {
        this.algorithm = attrValue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)   throws IOException
  {
    // The attribute is passed to the writer on every call, including when algorithm is null.
    writer.attribute("Algorithm", this.algorithm);
  }

  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
    // No child is interpreted; each pass hands one whole child to unmarshal, which must consume it
    // for the loop to reach the end element.
    while (!scanner.atEndElement())
    {
      String uri = scanner.getNSURI();
      XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
      any.unmarshal(scanner);
      this.sequence.add(any);
    }
  }

  protected void writeContent(XMLWriter writer)   throws IOException
  {
    if (this.sequence != null)
    {
      Iterator elIter = this.sequence.iterator();
      while (elIter.hasNext())
      {
        // The cast holds for content read by readContent, which adds only XMLMarshallableNode
        // instances.
        XMLMarshallableNode marshallable = (XMLMarshallableNode) elIter.next();
        marshallable.marshal(writer);
      }
    }
  }

  public String getAlgorithm()
  {
    return this.algorithm;
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

}
