/*
 * Models a transform element with an unqualified Algorithm attribute and two optional children, an
 * xmldsig XPath text element and an exc-c14n InclusiveNamespaces element. readContent loops over
 * the children until the end element. It stores the XPath text and the InclusiveNamespaces object
 * and reads past anything else. writeContent builds the XPath element by hand, taking its prefix
 * from the writer's current namespace bindings, and then marshals InclusiveNamespaces, so XPath
 * always comes first in the output.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class TransformType
  extends XMLMarshallableObject
{
  private String algorithm;
  
  public TransformType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }
  
  /**
   * Plain text of the XPath child; while it is null, no XPath element is written.
   */
  private String xPath = null;
  
  private InclusiveNamespaces inclusiveNamespaces = null;
  
  protected void readAttributes(XMLScanner xml)
    throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = xml.getAttributes();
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
    xml.attribute("Algorithm", algorithm);
  }
  
  protected void readContent(XMLScanner xml)
    throws XMLScanException
  {
    while (!xml.atEndElement()) {
      if (xml.atStartElement("http://www.w3.org/2000/09/xmldsig#", "XPath"))
      {
        // Moves past the XPath start tag so that its text becomes the scanner's current value.
        xml.next();
        this.xPath = xml.getValue();
        xml.takeCharacters();
        // Anything other than the XPath end tag after the text, such as a nested element, fails
        // the whole read with XMLScanException.
        if (!xml.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "XPath")) {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}XPath");
        }
      }
      else if (xml.atStartElement("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces"))
      {
        InclusiveNamespaces inclusiveNamespaces = new InclusiveNamespaces("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
        inclusiveNamespaces.unmarshal(xml);
        // If more than one InclusiveNamespaces child appears, the later one replaces the earlier
        // one.
        this.inclusiveNamespaces = inclusiveNamespaces;
      }
      else {
        // Any other child element is read past so the loop can advance, but it is not kept, so it
        // never appears in the output.
        XMLMarshallable any = new XMLMarshallableNode(xml.getNSURI(), xml.getLCName(), "dummy");
        any.unmarshal(xml);
      }
    }
  }
  
  protected void writeContent(XMLWriter xml)
    throws IOException
  {
    if (xPath != null)
    {
      // Reuses a prefix the writer already has bound to the xmldsig namespace; if that prefix is
      // ds, the element is written as ds:XPath with no declaration.
      String xPathPrefix = xml.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareNs = false;
      // With no binding, the element is written unprefixed and declares xmldsig as the default
      // namespace with a plain xmlns attribute.
      if (xPathPrefix == null)
      {
        xPathPrefix = "";
        declareNs = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qName = xPathPrefix.length() > 0 ? xPathPrefix + ":" + "XPath" : "XPath";
      xml.startElement(qName);
      if (declareNs) {
        // The declaration comes right after startElement so that it lands on the XPath start tag
        // itself.
        xml.attribute(xPathPrefix.length() > 0 ? "xmlns" + ":" + xPathPrefix : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      xml.characters(xPath);
      xml.endElement(qName);
    }
    if (inclusiveNamespaces != null) {
      inclusiveNamespaces.marshal(xml);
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
  
  public String getXPath()
  {
    return xPath;
  }
  
  public void setXPath(String xPath)
  {
    this.xPath = xPath;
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
