/*
 * Models an XML Schema attributeGroup node. It holds an ordered list of attribute and
 * attributeGroup children plus an optional anyAttribute, and reads and writes them as XElements.
 * loadSpecificity reads the schema-namespace attributes id, name and ref, then hands this node to
 * its parent through that parent's own add method. Children come in either through the public
 * addAttribute/setAnyAttribute methods, which do not check anything, or through the
 * package-private "2" variants. Those variants throw when an attribute or group arrives after an
 * anyAttribute, or when a second anyAttribute arrives. saveSpecificity writes ref, then each list
 * entry in order, then anyAttribute, the same order the "2" checks enforce.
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

public class XsdAttributeGroup extends XsdNode implements XsdAttributable,
    IXsdReferable
{
  private static final long serialVersionUID = 42;
  /**
   * Created lazily on the first add, so null means no children yet. Entries are XsdAttribute or
   * XsdAttributeGroup nodes, kept in insertion order.
   */
  private List<XsdNode> attributes = null;
  private XsdAnyAttribute anyAttribute = null;
  private XName ref = null;

  /**
   * Parent classes this node may sit under. The set is shared by every instance and returned by
   * getAllowedParents.
   */
  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdSchema.class);
    parents.add(XsdComplexType.class);
    parents.add(XsdAttributeGroup.class);
    parents.add(XsdExtension.class);
    parents.add(XsdRestriction.class);
    parents.add(XsdRedefine.class);
  }

  Set<Class> getAllowedParents()
  {
    return parents;
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("attributeGroup"));
    saveRef(el, "ref", ref);
    // getAttributes builds a new read-only view on each call. Entries that are neither an
    // attribute nor a group are skipped here.
    for (int i = 0; i < getAttributes().size(); i++)
    {
      Object ob = getAttributes().get(i);
      if (ob instanceof XsdAttribute) ((XsdAttribute) ob).save(el);
      if (ob instanceof XsdAttributeGroup) ((XsdAttributeGroup) ob).save(el);
    }
    // anyAttribute is always written after every attribute and group, matching the content order
    // that addAttribute2 enforces.
    if (anyAttribute != null) anyAttribute.save(el);
    return el;
  }

  void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();
      // Attributes that isSchemaNamespace does not accept are skipped. An accepted attribute with
      // a name other than id, name or ref goes to throwNotAllowedAttributeException.
      if (!isSchemaNamespace(attribute)) continue;
      if (attribute.getName().equals("id")) setId(attribute.getValue());
      else if (attribute.getName().equals("name"))
        setName(attribute.getValue());
      else if (attribute.getName().equals("ref"))
        processRef(this, attribute, element);
      else throwNotAllowedAttributeException(attribute, element);
    }

    // With no parent, the node's own attributes are read, but the node is not attached anywhere.
    if (parent == null) return;
    // The complex type and attribute group branches go through addAttribute2. That method throws
    // if the parent already has an anyAttribute, so load order is checked there.
    if (parent instanceof XsdSchema) ( (XsdSchema) parent).addAttribute(this);
    else if (parent instanceof XsdComplexType)
      ((XsdComplexType) parent).addAttribute2(this);
    else if (parent instanceof XsdAttributeGroup)
      ((XsdAttributeGroup) parent).addAttribute2(this);
    else if (parent instanceof XsdExtensionRestriction)
      ((XsdExtensionRestriction) parent).addAttribute2(this);
    else if (parent instanceof XsdRedefine)
      ((XsdRedefine) parent).addRedefinedObject(this);
    else throwNotAllowedElementException(element);
  }

  List<XsdNode> getChildrenWithoutAnnotation()
  {
    // The list is copied so that appending anyAttribute leaves the backing list untouched. The
    // result lists the attributes and groups first, then anyAttribute.
    List<XsdNode> children = new ArrayList<XsdNode>(getAttributes());
    if (anyAttribute != null) children.add(anyAttribute);

    return Collections.unmodifiableList(children);
  }

  private void createAttributeList()
  {
    // Initial capacity is 2. The list exists only once a child has actually been added.
    if (attributes == null) attributes = new ArrayList<XsdNode>(2);
  }

  public List addAttribute(XsdAttribute attribute)
  {
    // A null argument is ignored, and the current read-only view is returned unchanged.
    if (attribute == null) return getAttributes();
    createAttributeList();
    attributes.add(attribute);
    // addNotify is called with this node only after the child is already in the list.
    attribute.addNotify(this);
    return getAttributes();
  }

  void addAttribute2(XsdAttribute attribute) throws XsdException
  {
    // In schema content anyAttribute comes last. An attribute arriving after one is therefore
    // reported with the order text "anyAttribute , attribute".
    if (anyAttribute != null)
      throwWrongContentOrderException(this, "anyAttribute , attribute");
    addAttribute(attribute);
  }

  public List addAttribute(XsdAttributeGroup attributeGroup)
  {
    if (attributeGroup == null) return getAttributes();
    createAttributeList();
    attributes.add(attributeGroup);
    attributeGroup.addNotify(this);
    return getAttributes();
  }

  void addAttribute2(XsdAttributeGroup attributeGroup) throws XsdException
  {
    if (anyAttribute != null)
      throwWrongContentOrderException(this, "anyAttribute , attributeGroup");
    addAttribute(attributeGroup);
  }

  public List<XsdNode> getAttributes()
  {
    // Callers get a read-only view and must use the add and remove methods to change the content.
    if (attributes == null) return Collections.emptyList();
    return Collections.unmodifiableList(attributes);
  }

  public List removeAttribute(XsdAttribute attribute)
  {
    return XsdHelper.removeChild(attributes, attribute);
  }

  public List removeAttribute(String attrName)
  {
    return XsdHelper.removeChild(attributes, attrName);
  }

  public List removeAttribute(XsdAttributeGroup attributeGroup)
  {
    return XsdHelper.removeChild(attributes, attributeGroup);
  }

  public void setAnyAttribute(XsdAnyAttribute anyAttribute)
  {
    // Replaces any earlier anyAttribute without a check, and null clears it. setAnyAttribute2 is
    // the checked path.
    this.anyAttribute = anyAttribute;
    if (anyAttribute != null) anyAttribute.addNotify(this);
  }

  void setAnyAttribute2(XsdAnyAttribute anyAttribute) throws XsdException
  {
    // During loading, a second anyAttribute is an error, not a replacement.
    if (this.anyAttribute != null)
      throwDoubleContentChildException(this, anyAttribute);
    setAnyAttribute(anyAttribute);
  }

  public XsdAnyAttribute getAnyAttribute()
  {
    return anyAttribute;
  }

  public void setRef(XName ref)
  {
    this.ref = ref;
  }

  public void setName(String localName)
  {
    super.setName(localName);
  }

  public XName getRef()
  {
    return ref;
  }

  void addNodeNamespaces()
  {
    XName qn;
    // addNamespaceToSchema may return null. Only a non-null result replaces ref.
    if ( (qn = addNamespaceToSchema(getRef())) != null) setRef(qn);
  }

  void addNotifyChildren()
  {
    // addNotify is called again on every direct child, anyAttribute first, then the list entries
    // in order.
    if (anyAttribute != null) anyAttribute.addNotify(this);
    for (int i = 0; i < getAttributes().size(); i++)
    {
      Object ob = getAttributes().get(i);
      if (ob instanceof XsdAttribute) ( (XsdAttribute) ob).addNotify(this);
      if (ob instanceof XsdAttributeGroup)
        ( (XsdAttributeGroup) ob).addNotify(this);
    }
  }

  void changeOwnReferences(XNamespace oldNS, XNamespace newNS)
  {
    XName name;
    // ref is the only qualified name held here. It is replaced only when changeXName returns a
    // non-null name.
    if ( (name = changeXName(getRef(), oldNS, newNS)) != null) setRef(name);
  }

}
