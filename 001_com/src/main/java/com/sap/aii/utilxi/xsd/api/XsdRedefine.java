/*
 * Represents an xsd redefine that holds a schemaLocation and an ordered list of redefined simple
 * types, complex types, groups and attribute groups. addRedefinedObject accepts only those four
 * kinds and registers this redefine as their parent through addNotify, and addNotifyChildren
 * repeats that registration for every entry. saveSpecificity writes schemaLocation and then saves
 * each entry in list order beneath the new element. loadSpecificity reads only id and
 * schemaLocation and attaches the redefine to a parent XsdSchema through addRedefine2.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdRedefine extends XsdNode
{

  private static final long serialVersionUID = 42L;
  private String            schemaLocation   = null;
  /**
   * Only the four accepted node kinds are added, and list order is the order in which they are
   * saved. The same node can be added twice, because no duplicate check is made.
   */
  private List<XsdNode> redefinedObjects = new ArrayList<XsdNode>(2);
  private static Set<Class> parents          = new HashSet<Class>();

  static
  {
    parents.add(XsdSchema.class);
  }

  Set<Class> getAllowedParents() { return parents; }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el   = new XElement(getXNameOfXsdNode("redefine"));
    if(schemaLocation != null)
    {
      XAttribute attrSchemaLocation = new XAttribute("schemaLocation", schemaLocation);
      el.add(attrSchemaLocation);
    }
    // Each entry is cast to its own type and saved with el as the parent element, so the output
    // keeps the list order; a simpleType added before a group is written before it.
    for(int i = 0; i < redefinedObjects.size(); i++)
    {
      if(redefinedObjects.get(i) instanceof XsdSimpleType)
      {
        ((XsdSimpleType)redefinedObjects.get(i)).save(el);
      }
      else if(redefinedObjects.get(i) instanceof XsdComplexType)
      {
        ((XsdComplexType)redefinedObjects.get(i)).save(el);
      }
      else if(redefinedObjects.get(i) instanceof XsdGroup)
      {
        ((XsdGroup)redefinedObjects.get(i)).save(el);
      }
      else if(redefinedObjects.get(i) instanceof XsdAttributeGroup)
      {
        ((XsdAttributeGroup)redefinedObjects.get(i)).save(el);
      }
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
    if(parent instanceof XsdSchema) { ((XsdSchema)parent).addRedefine2(this); }
      else { throwNotAllowedElementException(element); }
  }

  List<XsdNode> getChildrenWithoutAnnotation()
  {
    return Collections.unmodifiableList(redefinedObjects);
  }

  public void setSchemaLocation(String schemaLocation)
  {
    this.schemaLocation = schemaLocation;
  }

  public String getSchemaLocation()
  {
    return schemaLocation;
  }

  public List<XsdNode> addRedefinedObject(XsdNode redefinedObject)
  {

    // A null argument adds nothing and returns the read-only view. A node of any other kind, such
    // as an XsdElement, is not added.
    if(redefinedObject == null) { return Collections.unmodifiableList(redefinedObjects);}
    else if((redefinedObject instanceof XsdAttributeGroup) || (redefinedObject instanceof XsdGroup) ||
              (redefinedObject instanceof XsdComplexType) || (redefinedObject instanceof XsdSimpleType))
    {
      redefinedObjects.add(redefinedObject);
      // addNotify makes this redefine the parent of the newly added node.
      if(redefinedObject instanceof XsdSimpleType) { ((XsdSimpleType)redefinedObject).addNotify(this); }
        else if(redefinedObject instanceof XsdComplexType)
      {
        ((XsdComplexType)redefinedObject).addNotify(this);
      }
      else if(redefinedObject instanceof XsdGroup) { ((XsdGroup)redefinedObject).addNotify(this); }
        else if(redefinedObject instanceof XsdAttributeGroup)
      {
        ((XsdAttributeGroup)redefinedObject).addNotify(this);
      }
    }
    else { return redefinedObjects; }
    return Collections.unmodifiableList(redefinedObjects);
  }

  public List getRedefinedObjects()
  {
    return Collections.unmodifiableList(redefinedObjects);
  }

  /**
   * Remove the given redefinedObject object from the list.
   */
  public List removeAttribute(XsdNode redefinedObject)
  {
    // Removal mirrors addRedefinedObject: null and unsupported kinds leave the list as it is. Only
    // the four accepted kinds are passed to XsdHelper.removeChild, whose result is returned.
    if(redefinedObject == null) { return Collections.unmodifiableList(redefinedObjects); }
    else if(!((redefinedObject instanceof XsdAttributeGroup) || (redefinedObject instanceof XsdGroup) ||
              (redefinedObject instanceof XsdComplexType) || (redefinedObject instanceof XsdSimpleType)))
    {
      return redefinedObjects;
    }
    else
    {
      return XsdHelper.<XsdNode>removeChild(redefinedObjects, redefinedObject);
    }
  }

  void addNodeNamespaces()
  {
    //no namespace in this object
  }

  void addNotifyChildren()
  {
    // Re-registers every redefined node with this redefine as its parent, using the same type
    // checks as addRedefinedObject.
    for(int i = 0; i < redefinedObjects.size(); i++)
    {
      if(redefinedObjects.get(i) instanceof XsdSimpleType) { ((XsdSimpleType)redefinedObjects.get(i)).addNotify(this); }
        else if(redefinedObjects.get(i) instanceof XsdComplexType)
      {
        ((XsdComplexType)redefinedObjects.get(i)).addNotify(this);
      }
      else if(redefinedObjects.get(i) instanceof XsdGroup) { ((XsdGroup)redefinedObjects.get(i)).addNotify(this); }
        else if(redefinedObjects.get(i) instanceof XsdAttributeGroup)
      {
        ((XsdAttributeGroup)redefinedObjects.get(i)).addNotify(this);
      }
    }
  }

}
