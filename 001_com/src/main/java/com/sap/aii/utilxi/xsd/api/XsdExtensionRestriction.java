/*
 * Holds the content shared by extension and restriction nodes: a base type name, at most one
 * particle, an ordered list of attributes and attribute groups, and at most one anyAttribute. The
 * public setters and adders only store a child and call addNotify on it. The package-private
 * variants ending in 2, used during load, also check schema order: no attribute after
 * anyAttribute, and a particle only once, only before any attribute and only under complex
 * content. Saving writes base, particle, attributes and anyAttribute in that order, and namespace
 * handling rewrites only the base type name.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class XsdExtensionRestriction extends XsdNode implements XsdAttributable {
  private static final long serialVersionUID = 420L;

  /************Abstract Methods Implementation*******************************************/
  /**
   * Saves the common for the extension and restriction data.
   * @param element
   * @return XElement
   * @throws XsdException
   */
  XElement saveCommonData(XElement element) throws XsdException, XDOMException{
    // Base comes first, then the children in the order XML Schema expects inside extension and
    // restriction.
    saveRef(element, "base", baseType);
    
    if (particle != null){
      particle.save(element);
    }
    
    // Each entry is saved by the branch matching its type; an entry that is neither an attribute
    // nor an attribute group is not saved.
    for (int i = 0; i < getAttributes().size(); i++) {
      Object child = getAttributes().get(i);
      if (child instanceof XsdAttribute){
        ((XsdAttribute)child).save(element);
      }
      if (child instanceof XsdAttributeGroup){
        ((XsdAttributeGroup)child).save(element);
      }
    }
    
    if (anyAttribute != null){
      anyAttribute.save(element);
    }
    
    return element;
  }

  /**
   * A non-null name from addNamespaceToSchema replaces the base type; null leaves it unchanged.
   */
  void addNodeNamespaces(){
    XName qn = addNamespaceToSchema(getBaseType());
    if (qn != null){
      setBaseType(qn);
    }
  }
  
  void addNotifyChildren(){
    if (particle != null){
      particle.addNotify(this);
    }

    for (int i = 0; i < getAttributes().size(); i++) {
      Object child = getAttributes().get(i);
      if (child instanceof XsdAttribute){
        ((XsdAttribute)child).addNotify(this);
      }
      if (child instanceof XsdAttributeGroup){
        ((XsdAttributeGroup)child).addNotify(this);
      }
    }
    
    if (anyAttribute != null){
      anyAttribute.addNotify(this);
    }
  }
  
  /**
   * A non-null result from changeXName replaces the base type; null leaves it as it is.
   */
  void changeOwnReferences(XNamespace oldNS, XNamespace newNS){
    XName name;
    
    // base type
    name = changeXName(getBaseType(), oldNS, newNS);
    if (name != null){
      setBaseType(name);
    }
  }
  
  /************Specific Methods and Fields*******************************************/
  private void createAttributeList(){
    // The list is created lazily with room for two entries; until then getAttributes returns an
    // empty list.
    if (attributes == null){
      attributes = new ArrayList<XsdNode>(2);
    }
  }

  private List<XsdNode> attributes = null;
  private XName baseType = null;
  private XsdAnyAttribute anyAttribute = null;
  private XsdParticle particle = null;
  
  public void setBaseType(XName typeName) {
    baseType = typeName;
  }

  public XName getBaseType() {
    return baseType;
  }
  
  /**
   * A null argument is ignored. The return value is a read-only view of the list, not the list
   * itself.
   */
  public List<XsdNode> addAttribute(XsdAttribute attribute) {
    if (attribute != null){
      createAttributeList();
      attributes.add(attribute);
      attribute.addNotify(this);
    }
    return getAttributes();
  }

  /**
   * Load-time variant: an attribute read after anyAttribute is reported as wrong content order.
   */
  void addAttribute2(XsdAttribute attribute) throws XsdException{
    if (anyAttribute != null){
      throwWrongContentOrderException(this, "anyAttribute , attribute");
    }
    addAttribute(attribute);
  }

  public List addAttribute(XsdAttributeGroup attributeGroup) {
    if (attributeGroup != null){
      createAttributeList();
      attributes.add(attributeGroup);
      attributeGroup.addNotify(this);
    }
    return getAttributes();
  }

  void addAttribute2(XsdAttributeGroup attributeGroup) throws XsdException{
    if (anyAttribute != null){
      throwWrongContentOrderException(this, "anyAttribute , attributeGroup");
    }
    addAttribute(attributeGroup);
  }

  /**
   * Read-only view, so callers must change the list through the add and remove methods.
   */
  public List<XsdNode> getAttributes() {
    if (attributes == null){
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(attributes);
  }
  
  /**
   * A null argument keeps the current list. A non-null list is stored by reference, so later
   * changes the caller makes to it show through here.
   */
  void setAttributes(List<XsdNode> attributes){
    if (attributes == null){
      return;
    }
    this.attributes = attributes;
  }

  public List removeAttribute(XsdAttribute attribute) {
    return XsdHelper.removeChild(attributes, attribute);
  }

  public List removeAttribute(String attrName) {
    return XsdHelper.removeChild(attributes, attrName);
  }
  
  public List removeAttribute(XsdAttributeGroup attributeGroup) {
    return XsdHelper.removeChild(attributes, attributeGroup);
  }
  
  /**
   * Replaces any existing anyAttribute without a check; null clears it.
   */
  public void setAnyAttribute(XsdAnyAttribute anyAttribute) {
    this.anyAttribute = anyAttribute;
    if (anyAttribute != null){
      anyAttribute.addNotify(this);
    }
  }

  /**
   * Load-time variant that reports a second anyAttribute as a duplicate child.
   */
  void setAnyAttribute2(XsdAnyAttribute anyAttribute) throws XsdException{
    if (this.anyAttribute != null){
      throwDoubleContentChildException(this, anyAttribute);
    }
    setAnyAttribute(anyAttribute);
  }

  public XsdAnyAttribute getAnyAttribute() {
    return this.anyAttribute;
  }

  public XsdParticle getParticle() {
    return particle;
  }
  
  public void setParticle(XsdParticle particle) {
    this.particle = particle;
    if (particle != null){
      particle.addNotify(this);
    }
  }
  
  /**
   * The checks run in this order: a particle only under complex content, only once, and only
   * before any attribute. For example, a sequence read after an attribute under complexContent
   * fails the third check.
   */
  void setParticle2(XsdParticle particle) throws XsdException{
    if (!(getParent() instanceof XsdComplexContent)){
      throwNotAllowedElementException(particle);
    }
    if (this.particle != null){
      throwDoubleContentChildException(this, "group | all | choice | sequence");
    }
    if (!getAttributes().isEmpty()){
      throwWrongContentOrderException(this, "attribute | attributeGroup, " + XsdHelper.getTagForNode(particle));
    }
    setParticle(particle);
  }
}
