/*
 * Represents an xsd list whose items are given either by an itemType name or by one inline
 * XsdSimpleType, never both. The two setters clear each other. loadSpecificity reads id and
 * itemType and attaches the list to a parent XsdSimpleType through setList2. saveSpecificity
 * writes itemType through saveRef and then saves any inline simple type as a child of the new
 * element.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdList extends XsdNode

{
  private static final long serialVersionUID = 42L;
  private XName          itemType   = null;
  /**
   * Holds the inline item type; setSimpleType registers this list as its parent through addNotify.
   */
  private XsdSimpleType simpleType = null;
  private static Set<Class> parents    = new HashSet<Class>();

  static
  {
    parents.add(XsdSimpleType.class);
  }

  Set<Class> getAllowedParents() { return parents; }

  public XsdList()
  {
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("list"));
    saveRef(el, "itemType", itemType);
    if(simpleType != null) { simpleType.save(el); }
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
        else if(attribute.getName().equals("itemType"))
        {
          processType(this, attribute, element);
        }
        else
        {
          throwNotAllowedAttributeException(attribute, element);
        }
    }
    if(parent == null) { return;}
    if(parent instanceof XsdSimpleType) { ((XsdSimpleType)parent).setList2(this);}
      else { throwNotAllowedElementException(element); }
  }

  /**
   * Holds zero or one node, the inline simple type, wrapped read-only.
   */
  List<XsdNode> getChildrenWithoutAnnotation()
  {
    List<XsdNode> children = new ArrayList<XsdNode>();
    if(simpleType != null){children.add(simpleType);}
    return Collections.unmodifiableList(children);    
  }

  public void setItemType(XName itemType)
  {
    this.itemType = itemType;
    // Setting a non-null itemType drops the inline type; setting null leaves an existing inline
    // type in place.
    if(itemType != null) { setSimpleType(null); }
  }

  public XName getItemType()
  {
    return itemType;
  }

  public void setSimpleType(XsdSimpleType simpleType)
  {
    this.simpleType = simpleType;
    if(simpleType != null)
    {
      // An inline simpleType replaces any itemType reference, because the two are mutually exclusive.
      this.itemType = null;
      simpleType.addNotify(this);
    }
  }

  void setSimpleType2(XsdSimpleType simpleType) throws XsdException

  {
    // A second inline simpleType for the same list is handed to throwDoubleContentChildException
    // rather than replacing the first.
    if(this.simpleType != null) { throwDoubleContentChildException(this, "simpleType"); }
    setSimpleType(simpleType);
  }

  public XsdSimpleType getSimpleType()
  {
    return simpleType;
  }

  void addNodeNamespaces()
  {
    XName qn = super.addNamespaceToSchema(getItemType());
    // Because this goes through setItemType, a non-null name here also clears simpleType.
    if(qn != null) { setItemType(qn);}
  }

  void addNotifyChildren()
  {
    // Re-registers the inline type with this list as its parent.
    if(simpleType!= null){simpleType.addNotify(this);}
  }

  void changeOwnReferences(XNamespace oldNS, XNamespace newNS)
  {
    XName name  = changeXName(getItemType(), oldNS, newNS);
    if(name != null) { setItemType(name); }

  }

}
