/*
 * Builds and reads an XSD simpleContent element for a complex type. When saving, it writes a child
 * for the extension if one is set, and only otherwise for the restriction. When loading, it
 * accepts id as the only schema-namespace attribute and ignores attributes in other namespaces. It
 * then registers itself as the content of its parent, which must be an XsdComplexType.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Iterator;
import java.util.List;

public class XsdSimpleContent extends XsdContent
{
  private static final long serialVersionUID = 42L;

  /***************protected methods**************************/

  protected XElement saveSpecificity(XElement parent) throws XsdException,XDOMException
  {
    XElement el = factory.newXElement(getXNameOfXsdNode("simpleContent"));

    // The extension takes precedence: if both an extension and a restriction are set, only the
    // extension is written.
    if(getExtension()!=null)
      getExtension().save(el);
    else if (getRestriction()!=null)
      getRestriction().save(el);

    return el;
  }

  protected void loadSpecificity(XElement element,XsdSchema schema,XsdNode parent) throws XsdException
  {
    //attributes parsing
    List att = element.getAttributes();
    Iterator iter = att.iterator();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();

      if (isSchemaNamespace(attribute))
      {
       if(attribute.getLocalName().equals("id")) setId(attribute.getValue());//id
         else //Not allowed attribute
           throwNotAllowedAttributeException(attribute,2);
      }
      //not schema namespace-ignore
    }
    // Any parent other than a complex type goes to throwException, so this node is never attached
    // anywhere else.
    if (parent instanceof XsdComplexType)
      ((XsdComplexType)parent).setContent(this);
    else
      throwException(element, 2);
  }

  /**********************public-defs******************************/

  protected XsdSimpleContent() {}


public XsdSimpleContent(XsdSchema schema)
{
  super(schema);
}

protected XsdSimpleContent(XsdSchema schema,XsdNode parent)
{
  super(schema,parent);
}
}
