/*
 * Represents an XML Schema complexType: the abstract and mixed flags, the block and final strings,
 * and its children. The children are a content node (simple or complex content), a particle,
 * attributes and attribute groups, and an optional anyAttribute. Loading reads the schema
 * attributes and attaches the type to a schema, to an element as its local type, or to a redefine.
 * The package-private "2" setters used while loading enforce schema order: they throw on a second
 * content or particle, on a content or particle arriving after attributes or an anyAttribute, and
 * on an attribute after an anyAttribute. The public setters assign without these checks. When a
 * content node is set, getAttributes and the base-type queries answer from its extension or
 * restriction instead of this type's own list.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdComplexType extends XsdTypeDef implements XsdAttributable
{
  private static final long serialVersionUID = 42;
  /**
   * This type's own attribute and attribute group list, created lazily. getAttributes does not
   * return it once content is set.
   */
  private List<XsdNode> attributes = null;

  private boolean _abstract = false;
  /**
   * block and final are kept as raw attribute strings and written back only when non-null.
   */
  private String block = null;
  private String _final = null;
  private boolean mixed = false;
  private XsdAnyAttribute anyAttribute = null;
  private XsdParticle particle = null;
  private XsdContent content = null;

  private static Set<Class> parents = new HashSet<Class>();
  static
  {
    parents.add(XsdSchema.class);
    parents.add(XsdElement.class);
    parents.add(XsdRedefine.class);
  }

  Set<Class> getAllowedParents()
  {
    return parents;
  }

  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("complexType"));
    if (_abstract)
    {
      XAttribute attrAbstract = new XAttribute("abstract",
                                               XsdPackageConstants.L_TRUE);
      el.add(attrAbstract);
    }
    if (mixed)
    {
      XAttribute attrMixed = new XAttribute("mixed",
                                            XsdPackageConstants.L_TRUE);
      el.add(attrMixed);
    }
    if (block != null)
    {
      XAttribute attrBlock = new XAttribute("block", block);
      el.add(attrBlock);
    }
    if (_final != null)
    {
      XAttribute attrFinal = new XAttribute("final", _final);
      el.add(attrFinal);
    }
    // Content is written before the particle, then the attributes, then anyAttribute.
    if (content != null) content.save(el);
    if (particle != null) particle.save(el);

    // Reads the own list directly rather than through getAttributes, so attributes held by a
    // content's extension or restriction are not written from here.
    if (attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++)
      {
        Object ob = attributes.get(i);
        if (ob instanceof XsdAttribute) ( (XsdAttribute) ob).save(el);
        if (ob instanceof XsdAttributeGroup)
          ( (XsdAttributeGroup) ob).save(el);
      }
    }
    if (anyAttribute != null) anyAttribute.save(el);
    return el;
  }

  void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();
      if (!isSchemaNamespace(attribute)) continue;
      // Attributes that isSchemaNamespace does not accept are skipped. For abstract and mixed,
      // either L_TRUE or "1" means true.
      if (attribute.getName().equals("id")) setId(attribute.getValue());
      else if (attribute.getName().equals("name"))
        setName(attribute.getValue());
      else if (attribute.getName().equals("abstract"))
        setAbstract(attribute.getValue().equals(XsdPackageConstants.L_TRUE) ||
                    attribute.getValue().equals("1"));
      else if (attribute.getName().equals("mixed"))
        setMixed(attribute.getValue().equals(XsdPackageConstants.L_TRUE) ||
                 attribute.getValue().equals("1"));
      else if (attribute.getName().equals("block"))
        setBlock(attribute.getValue());
      else if (attribute.getName().equals("final"))
        setFinal(attribute.getValue());
      else throwNotAllowedAttributeException(attribute, element);
    }

    if (parent == null) return;
    // Under a schema the type becomes a top-level type definition. Under an element it becomes
    // that element's local type through setLocalTypeDef2.
    if (parent instanceof XsdSchema) ( (XsdSchema) parent).addTypeDef(this);
    else if (parent instanceof XsdElement)
      ( (XsdElement) parent).setLocalTypeDef2(this);
    else if (parent instanceof XsdRedefine)
      ((XsdRedefine) parent).addRedefinedObject(this);
    else throwNotAllowedElementException(element);
  }

  /**
   * Children are listed in the same order saveSpecificity writes them.
   */
  List<XsdNode> getChildrenWithoutAnnotation()
  {
    List<XsdNode> children = new ArrayList<XsdNode>();

    if (content != null) children.add(content);
    if (particle != null) children.add(particle);
    if (attributes != null) children.addAll(attributes);
    if (anyAttribute != null) children.add(anyAttribute);

    return Collections.unmodifiableList(children);
  }

  public void setAbstract(boolean _abstract)
  {
    this._abstract = _abstract;
  }

  public void setBlock(String block)
  {
    this.block = block;
  }

  public String getBlock()
  {
    return block;
  }

  public void setFinal(String _final)
  {
    this._final = _final;
  }

  public String getFinal()
  {
    return _final;
  }

  public boolean isAbstract()
  {
    return _abstract;
  }

  public void setMixed(boolean mixed)
  {
    this.mixed = mixed;
  }

  public boolean isMixed()
  {
    return mixed;
  }

  public XsdParticle getParticle()
  {
    return particle;
  }

  public XsdParticle setParticle(XsdParticle particle)
  {
    this.particle = particle;
    // Any particle subclass is accepted here, and null clears the particle without a notify call.
    if (particle != null) particle.addNotify(this);
    return particle;
  }

  XsdParticle setParticle2(XsdParticle particle) throws XsdException
  {
    // A type holds at most one particle, so a second group, all, choice or sequence is an error.
    if (this.particle != null)
      throwDoubleContentChildException(this, "group | all | choice | sequence");

    // A particle must come before any attribute. For example, a sequence loaded after an attribute
    // fails, while an empty or null list passes.
    if (attributes != null && !attributes.isEmpty())
    {
      throwWrongContentOrderException(this,
                                      "attribute | attributeGroup, " +
                                      XsdHelper.getTagForNode(particle));
    }
    if (anyAttribute != null)
      throwWrongContentOrderException(this,
                                      "anyAttribute, " +
                                      XsdHelper.getTagForNode(particle));

    return setParticle(particle);
  }

  public XsdContent getContent()
  {
    return content;
  }

  public void setContent(XsdContent content)
  {
    this.content = content;
    if (content != null) content.addNotify(this);
  }

  void setContent2(XsdContent content) throws XsdException
  {
    // Only one content node is allowed, and it must also come before attributes and anyAttribute.
    if (this.content != null) throwDoubleContentChildException(this, content);
    if (attributes != null && !attributes.isEmpty())
      throwWrongContentOrderException(this, "attribute | attributeGroup, " +
                                      XsdHelper.getTagForNode(content));
    if (anyAttribute != null)
      throwWrongContentOrderException(this,
                                      "anyAttribute, " +
                                      XsdHelper.getTagForNode(content));

    setContent(content);
  }

  private void createAttributeList()
  {
    if (attributes == null) attributes = new ArrayList<XsdNode>(2);
  }

  /**
   * Example: with complexContent holding an extension, this returns the extension's attributes
   * even when the own list has entries. Content with neither an extension nor a restriction yields
   * an empty list.
   */
  public List getAttributes()
  {
    if (content == null)
    {
      if (attributes == null) return Collections.EMPTY_LIST;
      else return Collections.unmodifiableList(attributes);
    }
    else if (content.getExtension() != null)
      return content.getExtension().getAttributes();
    else if (content.getRestriction() != null)
      return content.getRestriction().getAttributes();
    else return Collections.EMPTY_LIST;
  }

  /**
   * Always appends to the own list, even when getAttributes is answering from content. The
   * returned list may then not show the new entry.
   */
  public List addAttribute(XsdAttribute attribute)
  {
    if (attribute == null) return getAttributes();
    createAttributeList();
    attributes.add(attribute);
    attribute.addNotify(this);
    return getAttributes();
  }

  void addAttribute2(XsdAttribute attribute) throws XsdException
  {
    // An attribute after anyAttribute breaks schema order during loading.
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

  public List removeAttribute(XsdAttribute attribute)
  {
    // Removal works on the own list, not on the list getAttributes may return from content.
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
    // Replaces any earlier anyAttribute without a check. setAnyAttribute2 is the checked path.
    this.anyAttribute = anyAttribute;
    if (anyAttribute != null) anyAttribute.addNotify(this);
  }

  void setAnyAttribute2(XsdAnyAttribute anyAttribute) throws XsdException
  {
    if (this.anyAttribute != null)
      throwDoubleContentChildException(this, anyAttribute);
    setAnyAttribute(anyAttribute);
  }

  public XsdAnyAttribute getAnyAttribute()
  {
    return anyAttribute;
  }

  /**
   * returns the content type
   * (none = 0, simple content = 1, complex content = 2)
   *
   * @return int Returns 0, 1 or 2.
   */
  public int getContentType()
  {
    // A content node of any other XsdContent subclass also yields 0.
    if (content == null) return 0;
    if (content instanceof XsdSimpleContent) return 1;
    if (content instanceof XsdComplexContent) return 2;
    return 0;
  }

  /**
   * returns the base type name
   *
   * @return The base type name as XName.
   */
  public XName getBaseTypeName()
  {
    if (content == null) return null;
    // Content without an extension or restriction has no base type.
    if (content.getExtensionOrRestriction() == null) return null;
    return content.getExtensionOrRestriction().getBaseType();
  }

  /**
   * returns the kind of modification
   * (none = 0, extension = 1, restriction = 2)
   *
   * @return Returns 0, 1 or 2.
   */
  public int getModification()
  {
    if (content == null) return 0;
    // The restriction is tested before the extension. Content with neither yields 0.
    if (content.getExtensionOrRestriction() instanceof XsdRestriction)
      return 2;
    if (content.getExtensionOrRestriction() instanceof XsdExtension)
      return 1;
    return 0;
  }

  public XsdRestriction getRestriction()
  {
    if (content == null) return null;
    return content.getRestriction();
  }

  public XsdExtension getExtension()
  {
    if (content == null) return null;
    return content.getExtension();
  }

  void addNodeNamespaces()
  {
  }

  void addNotifyChildren()
  {
    // addNotify is called on the children in the same order they are saved.
    if (content != null) content.addNotify(this);
    if (particle != null) particle.addNotify(this);
    if (attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++)
      {
        Object ob = attributes.get(i);
        if (ob instanceof XsdAttribute) ( (XsdAttribute) ob).addNotify(this);
        if (ob instanceof XsdAttributeGroup)
          ( (XsdAttributeGroup) ob).addNotify(this);
      }
    }
    if (anyAttribute != null) anyAttribute.addNotify(this);
  }

  public boolean isContentMixed()
  {
    // This reads the mixed flag of the complexContent child, not this type's own mixed field.
    // Simple content or no content gives false.
    if (content instanceof XsdComplexContent)
      return ((XsdComplexContent) content).isMixed();
    return false;
  }

  public XName getRestrictionExtensionBaseTypeRef()
  {
    // Returns the same result as getBaseTypeName: null unless content holds an extension or
    // restriction.
    if (getExtRestr() == null) return null;
    return getExtRestr().getBaseType();
  }

  private XsdExtensionRestriction getExtRestr()
  {
    if (content == null) return null;
    return content.getExtensionOrRestriction();
  }

}
