/*
 * Represents an xsd import that reads its id, namespace and schemaLocation attributes from an XDOM
 * element and writes them back. loadSpecificity fills the fields and attaches the node to a parent
 * XsdSchema through addImport2. saveSpecificity builds a new import element and hands it to
 * saveCommonData, which adds schemaLocation when it is set. The namespace is kept as an XNamespace
 * built by XDOMFactory.getXNamespace, so loading and setNamespaceUri produce it the same way.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.Iterator;

public class XsdImport extends XsdIncludeImport
{

 private static final long serialVersionUID = 42L;
  /**
   * Null means no namespace attribute is written, and both namespace getters then return an empty
   * string.
   */
  private XNamespace     namespace = null;

  /**
   * Constructs an empty xsd import item.
   */
  public XsdImport()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("import"));
    if(namespace != null)
    {
      XAttribute attrNamespace = new XAttribute("namespace", namespace.getUri());
      el.add(attrNamespace);
    }
    saveCommonData(el);
    return el;
  }

  void loadSpecificity(XElement element, XsdNode parent) throws XsdException

  {
    Iterator                        iter = element.getAttributes();
    XAttribute                  attribute;
    while(iter.hasNext())
    {
      attribute = (XAttribute)iter.next();
      // Attributes for which isSchemaNamespace is false are passed over, so they never reach the
      // not-allowed check below.
      if(!super.isSchemaNamespace(attribute)) { continue;}
      if(attribute.getName().equals("id"))
        {
          setId(attribute.getValue());
        }
        else if(attribute.getName().equals("namespace"))
        {
          setNamespace(XDOMFactory.getXNamespace("", attribute.getValue()));
        }
        else if(attribute.getName().equals("schemaLocation"))
        {
          setSchemaLocation(attribute.getValue());
        }
        else
        {
          throwNotAllowedAttributeException(attribute, element);
        }
    }
    if(parent == null) { return;}
    if(parent instanceof XsdSchema) { ((XsdSchema)parent).addImport2(this);}
      else { throwNotAllowedElementException(element); }
  }

  public String getNamespacePrefix()
  {
    if(namespace == null) { return "";}
    return namespace.getPrefix();
  }

  public String getNamespaceUri()
  {
    if(namespace == null) { return "";}
    return namespace.getUri();
  }

  public void setNamespace(XNamespace namespace)
  {
    this.namespace = namespace;
  }

  public void setNamespaceUri(String namespaceUri)
  {
    namespace = XDOMFactory.getXNamespace("", namespaceUri);
  }

}
