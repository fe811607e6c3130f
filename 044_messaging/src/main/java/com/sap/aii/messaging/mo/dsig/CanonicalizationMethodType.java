/*
 * Maps a canonicalization-method element onto Java fields and back. readAttributes keeps the
 * unqualified Algorithm attribute. readContent then consumes child elements up to the end tag: an
 * exc-c14n InclusiveNamespaces child goes into its own field, and any other child is kept as a
 * generic node in document order. writeAttributes and writeContent emit that state again. On
 * output, a set InclusiveNamespaces takes precedence over the generic children, and only one of
 * the two is written.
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

public class CanonicalizationMethodType extends XMLMarshallableObject
{
  private String algorithm;
  private InclusiveNamespaces inclusiveNamespaces = null;
  /**
   * Holds the children that are not InclusiveNamespaces, in the order read; readContent adds only
   * XMLMarshallableNode instances to it.
   */
  private Vector sequence = new Vector();

  public CanonicalizationMethodType(String nsuri, String lcname, String defaultPrefix)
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
      // Only the attribute with an empty namespace URI and local name Algorithm counts; if it
      // occurs twice, the later value wins, and every other attribute is ignored.
      if (attrNsuri.equals("") && attrLcname.equals("Algorithm"))
      {
        algorithm = attrValue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)   throws IOException
  {
    writer.attribute("Algorithm", algorithm);
  }

  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
    // Each pass must consume one whole child through unmarshal; otherwise the scanner would not
    // reach the end element and the loop would not finish.
    while (!scanner.atEndElement())
    {
      if (scanner.atStartElement("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces"))
      {
        // The local variable shadows the field, so the field changes only after unmarshal returns;
        // a scan failure leaves the earlier value in place.
        InclusiveNamespaces inclusiveNamespaces = new InclusiveNamespaces("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
        inclusiveNamespaces.unmarshal(scanner);
        // A second InclusiveNamespaces child replaces the first rather than being added to the
        // list.
        this.inclusiveNamespaces = inclusiveNamespaces;
      }
      else
      {
        String uri = scanner.getNSURI();
        // Unrecognized children keep their namespace URI, local name and the prefix the scanner
        // currently maps to that URI, so they can be written out again unchanged.
        XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
        any.unmarshal(scanner);
        sequence.add(any);
      }
    }
  }

  protected void writeContent(XMLWriter writer)   throws IOException
  {
    // This is an either/or: when inclusiveNamespaces is non-null, the entries in sequence are not
    // written, even if readContent filled both.
    if (inclusiveNamespaces != null)
    {
      inclusiveNamespaces.marshal(writer);
    }
    else if (sequence != null)
    {
      Iterator elIter = sequence.iterator();
      while (elIter.hasNext()) 
      {
        // The cast holds for content read by readContent, since that method adds only
        // XMLMarshallableNode objects to sequence.
        XMLMarshallableNode marshallable = (XMLMarshallableNode) elIter.next();
        marshallable.marshal(writer);
      }
    }
  }

  public String getAlgorithm()
  {
    return algorithm;
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  public InclusiveNamespaces getInclusiveNamespaces()
  {
    return inclusiveNamespaces;
  }

  public void setInclusiveNamespaces(InclusiveNamespaces inclusiveNamespaces)
  {
    this.inclusiveNamespaces = inclusiveNamespaces;
  }

}
