/*
 * Represents an xsd notation declaration with public and system identifiers. loadSpecificity
 * accepts only the id, name, public and system attributes and adds the notation to a parent
 * XsdSchema through addNotation. saveSpecificity writes public and system onto a new notation
 * element.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdNotation extends XsdNode

{

  private static final long serialVersionUID = 42L;
  /**
   * Both identifiers stay null until set, and a null value is left out of the saved element rather
   * than written as an empty attribute.
   */
  private String        _public = null;
  private String        _system = null;
  private static Set<Class> parents = new HashSet<Class>();

  static
  {
    parents.add(XsdSchema.class);
  }

  Set<Class> getAllowedParents() { return parents; }

  public XsdNotation()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("notation"));
    if(_public != null)
    {
      XAttribute attrSource = new XAttribute("public", _public);
      el.add(attrSource);
    }
    if(_system != null)
    {
      XAttribute attrSource = new XAttribute("system", _system);
      el.add(attrSource);
    }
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
        else if(attribute.getName().equals("name"))
        {
          setName(attribute.getValue());
        }
        else if(attribute.getName().equals("public"))
        {
          setPublic(attribute.getValue());
        }
        else if(attribute.getName().equals("system"))
        {
          setSystem(attribute.getValue());
        }
        else
        {
          throwNotAllowedAttributeException(attribute, element);
        }
    }
    if(parent == null) { return;}
    // A null parent returns after the attributes are read, leaving the notation unattached; any
    // parent other than XsdSchema goes to throwNotAllowedElementException.
    if(parent instanceof XsdSchema) { ((XsdSchema)parent).addNotation(this); }
      else { throwNotAllowedElementException(element); }
  }

  /**
   * Returns the shared empty list, since the notation holds no child nodes.
   */
  List<XsdNode> getChildrenWithoutAnnotation()
  {
    return Collections.emptyList();
  }

  public void setPublic(String _public)
  {
    this._public = _public;
  }

  public String getPublic()
  {
    return _public;
  }

  public void setSystem(String _system)
  {
    this._system = _system;
  }

  public String getSystem()
  {
    return _system;
  }

  /**
   * No field of this class holds an XName, so there is nothing to add to the schema's namespaces.
   */
  void addNodeNamespaces()
  {
  }

  void addNotifyChildren()
  {
  }

}
