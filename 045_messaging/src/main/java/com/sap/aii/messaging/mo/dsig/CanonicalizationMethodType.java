/*
 * Reads and writes one canonicalization method element through four hooks. readAttributes keeps
 * the unqualified Algorithm value, and readContent walks the children until the end element. An
 * exc-c14n InclusiveNamespaces child goes into its own field, and every other child is kept in
 * sequence in document order. writeAttributes and writeContent emit that stored state back. On
 * output, a set InclusiveNamespaces takes the place of the kept child list entirely.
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

/**
 * Maps a canonicalization method element. It has an unqualified Algorithm attribute and either an
 * optional exclusive-c14n InclusiveNamespaces child or a list of other child elements.
 */
public class CanonicalizationMethodType
  extends XMLMarshallableObject
{
  private String algorithm;
  
  public CanonicalizationMethodType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }
  
  private InclusiveNamespaces inclusiveNamespaces = null;
  /**
   * Generic children in reading order; they are written only while inclusiveNamespaces is null.
   */
  private Vector sequence = new Vector();
  
  protected void readAttributes(XMLScanner xml)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = xml.getAttributes();
    // Attributes in any namespace, or with any name other than Algorithm, are ignored and so are
    // not written back.
    for (int i = 0; i < attrs.size(); i++)
    {
      String attrNsUri = attrs.getNSURI(i);
      String attrLcName = attrs.getLCName(i);
      String attrValue = attrs.getValue(i);
      if ((attrNsUri.equals("")) && (attrLcName.equals("Algorithm"))) {
        algorithm = attrValue;
      }
    }
  }
  
  protected void writeAttributes(XMLWriter xml)
    throws IOException
  {
    // Algorithm is written unconditionally, whether it was read, set or left null.
    xml.attribute("Algorithm", algorithm);
  }
  
  protected void readContent(XMLScanner xml)
    throws XMLScanException
  {
    // Each branch hands the current child to an unmarshal call before the loop tests for the
    // parent's end element again.
    while (!xml.atEndElement()) {
      if (xml.atStartElement("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces"))
      {
        InclusiveNamespaces inclusiveNamespaces = new InclusiveNamespaces("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
        inclusiveNamespaces.unmarshal(xml);
        // If more than one InclusiveNamespaces child appears, the later one replaces the earlier
        // one.
        this.inclusiveNamespaces = inclusiveNamespaces;
      }
      else
      {
        // Any other child is read generically, so the scanner moves past it and it can be written back.
        String uri = xml.getNSURI();
        // The prefix is whatever the scanner has bound to the child's namespace at this point, so
        // the copy keeps that prefix when written.
        XMLMarshallable any = new XMLMarshallableNode(uri, xml.getLCName(), xml.mapNamespaceURIToPrefix(uri));
        any.unmarshal(xml);
        sequence.add(any);
      }
    }
  }
  
  protected void writeContent(XMLWriter xml)
    throws IOException
  {
    // For example, input with InclusiveNamespaces plus two other children writes back only
    // InclusiveNamespaces.
    if (inclusiveNamespaces != null) {
      inclusiveNamespaces.marshal(xml);
    } else {
      for (Iterator elIter = sequence.iterator(); elIter.hasNext(); ) {
        ((XMLMarshallable) elIter.next()).marshal(xml);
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
