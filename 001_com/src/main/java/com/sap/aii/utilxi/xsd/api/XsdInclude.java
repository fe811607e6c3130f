/*
 * Represents an xsd include, which unlike XsdImport carries only an id and a schemaLocation.
 * loadSpecificity copies those two attributes, and saveSpecificity creates an include element
 * whose schemaLocation is added by saveCommonData when set.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Iterator;

/**
 * 
 * 
 * This class represents an xsd include element.<br>
 * 
 * 
 */


public class XsdInclude extends XsdIncludeImport
{

  private static final long serialVersionUID = 42L;
  /**
   * Constructs an empty xsd include item.
   */
  public XsdInclude()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("include"));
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
      if(!super.isSchemaNamespace(attribute)) { continue;}
      if(attribute.getName().equals("id"))
        {
          setId(attribute.getValue());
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
    // With no parent, the attributes are still loaded and the node stays detached. A parent that
    // is an XsdSchema receives it through addInclude2, and any other parent goes to
    // throwNotAllowedElementException.
    if(parent == null) { return;}
    if(parent instanceof XsdSchema) { ((XsdSchema)parent).addInclude2(this);}
      else { throwNotAllowedElementException(element); }
  }

}
