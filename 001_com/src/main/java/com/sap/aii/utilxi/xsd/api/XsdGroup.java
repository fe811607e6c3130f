/*
 * Models a model-group node that is either a reference to a named group, with its own minOccurs
 * and maxOccurs, or a definition wrapping one inner choice, all or sequence particle. Calls for
 * elements, kind, id and annotation go to the inner particle when there is one. Without a
 * particle, added elements are dropped and lists come back empty. On load it reads name, id, ref
 * and occurrence attributes, then attaches itself to whichever allowed parent it has. Saving
 * writes ref with any occurrence other than one, then the inner particle.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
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

public class XsdGroup extends XsdParticle implements IXsdReferable {
  private static final long serialVersionUID = 42L;

  /************Abstract Methods Implementation*******************************************/
  Set<Class> getAllowedParents() {
    return parents;
  }
  
  XElement saveSpecificity() throws XsdException, XDOMException{
    XElement el = new XElement(getXNameOfXsdNode("group"));

    saveRef(el, "ref", ref);
    
    // Occurrences are written only for a reference and only when they differ from one. For
    // example, minOccurs 0 with ref set writes minOccurs="0", while a definition omits both even
    // if they are set.
    if (ref != null){
      if (getMinOccurs() != 1){
        XAttribute attrMinOccurs = new XAttribute("minOccurs", XsdHelper.getOccurence(getMinOccurs()));
        el.add(attrMinOccurs);
      }
      if (getMaxOccurs() != 1){
        XAttribute attrMaxOccurs = new XAttribute("maxOccurs", XsdHelper.getOccurence(getMaxOccurs()));
        el.add(attrMaxOccurs);
      }
    }
    
    // A group holding both ref and a particle saves both.
    if (particle != null){
      particle.save(el);
    }
    
    return el;
  }
  
  void loadSpecificity(XElement element, XsdNode parent) throws XsdException{
    Iterator iter = element.getAttributes();
    XAttribute attribute;
    while (iter.hasNext()){
      attribute = (XAttribute) iter.next();
      if (!isSchemaNamespace(attribute)){
        continue;
      }
      if (attribute.getName().equals("name")){
        setName(attribute.getValue());
      }
      else if (attribute.getName().equals("id")){
        setId(attribute.getValue());
      }
      else if (attribute.getName().equals("ref")){
        processRef(this, attribute, element);
      }
      else if (attribute.getName().equals("minOccurs")){
        setMinOccurs(attribute.getValue());
      }
      else if (attribute.getName().equals("maxOccurs")){
        setMaxOccurs(attribute.getValue());
      }
      else{
        throwNotAllowedAttributeException(attribute, element);
      }
    }
    if (parent == null){
      return;
    }
    // The parent type picks the attach call. A schema adds it as a top-level group; a complex
    // type, extension or restriction uses the order-checking setParticle2; a sequence or choice
    // appends it as a child; a redefine registers it as a redefined object.
    if (parent instanceof XsdSchema){
      ((XsdSchema) parent).addGroup(this);
    }
    else if (parent instanceof XsdComplexType){
      ((XsdComplexType) parent).setParticle2(this);
    }
    else if (parent instanceof XsdSequence){
      ((XsdSequence) parent).addElement(this);
    }
    else if (parent instanceof XsdChoice){
      ((XsdChoice) parent).addElement(this);
    }
    else if (parent instanceof XsdExtensionRestriction){
      ((XsdExtensionRestriction) parent).setParticle2(this);
    }
    else if (parent instanceof XsdRedefine){
      ((XsdRedefine) parent).addRedefinedObject(this);
    }
    else{
      throwNotAllowedElementException(element);
    }
  }
  
  /**
   * Children are the particle's elements, not the particle itself, so traversal skips the choice,
   * all or sequence level.
   */
  List<XsdNode> getChildrenWithoutAnnotation() {
    List<XsdNode> children = new ArrayList<XsdNode>();
    if (particle != null){
      children.addAll(particle.getElements());
    }
    return Collections.unmodifiableList(children);
  }

  /************Particle Children Elements Methods Implementation*******************************************/
  public String getKind(){
    // Returns null when there is no particle, for example for a pure reference.
    if (particle == null){
      return null;
    }
    return particle.getKind();
  }

  public List<XsdNode> getElements(){
    if (particle == null){
      return Collections.emptyList();
    }
    return particle.getElements();
  }
  
  /**
   * Without a particle the node is dropped and an empty list is returned, so adding to a reference
   * group has no effect.
   */
  private List<XsdNode> addChildNode(XsdNode n){
    if (particle == null){
      return Collections.emptyList();
    }
    return particle.addNode(n);
  }
  
  public List<XsdNode> addElement(XsdElement element){
    return addChildNode(element);
  }
  
  public List<XsdNode> addElement(XsdParticle particle){
    return addChildNode(particle);
  }
  
  public List<XsdNode> addElement(XsdAny any){
    return addChildNode(any);
  }

  public List<XsdNode> removeElement(XsdAny any){
    if (particle == null){
      return Collections.emptyList();
    }
    // The result of removeChild is ignored; the returned view is read again from the particle
    // afterwards.
    XsdHelper.removeChild(particle.getElements(), any);
    return Collections.unmodifiableList(particle.getElements());
  }
  public List<XsdNode> removeElement(XsdElement element){
    if (particle == null){
      return Collections.emptyList();
    }
    XsdHelper.removeChild(particle.getElements(), element);
    return Collections.unmodifiableList(particle.getElements());
  }
  
  /**
   * The parameter shadows the field, so the wrapped particle is reached through this.particle.
   */
  public List<XsdNode> removeElement(XsdParticle particle){
    if (this.particle == null){
      return Collections.emptyList();
    }
    XsdHelper.removeChild(this.particle.getElements(), particle);
    return Collections.unmodifiableList(this.particle.getElements());
  }
  
  public List<XsdNode> removeElement(String elementName){
    if (particle == null){
      return Collections.emptyList();
    }
    XsdHelper.removeChild(particle.getElements(), elementName);
    return Collections.unmodifiableList(particle.getElements());
  }

  /**
   * If there is relevant particle attached to the object, the method gets the id from it.
   */
  public String getId(){
    // The id lives on the particle once there is one. An id set on the group before setParticle
    // stays on the group and is hidden from then on.
    if (particle == null){
      return super.getId();
    }
    return particle.getId();
  }

  /**
   * If there is relevant particle attached to the object, the method sets the id on it.
   */
  public void setId(String id){
    if (particle == null){
      super.setId(id);
    }
    else{
      particle.setId(id);
    }
  }

  public XsdAnnotation getParticleAnnotation(){
    if (particle == null){
      return null;
    }
    return particle.getAnnotation();
  }
  
  /**
   * With no particle, the annotation is dropped without notice.
   */
  public void setParticleAnnotation(XsdAnnotation annotation){
    if (particle == null){
      return;
    }
    particle.setAnnotation(annotation);
  }
  
  /************Specific Methods and Fields*******************************************/
  static private Set<Class> parents = new HashSet<Class>();
  static{
    parents.add(XsdSchema.class);
    parents.add(XsdSequence.class);
    parents.add(XsdChoice.class);
    parents.add(XsdComplexType.class);
    parents.add(XsdRestriction.class);
    parents.add(XsdExtension.class);
    parents.add(XsdRedefine.class);
  }

  /**
   * Appended to XsdPackageConstants.RB to form the key for an unknown particle type.
   */
  private static final String MSG_WRONG_PARTICLE_TYPE = "MSG_WRONG_PARTICLE_TYPE";

  private XName ref = null;

  /**
   * Package-private, so other classes in the package can set it directly without the addNotify
   * call in setParticle.
   */
  XsdParticle particle = null;

  XsdGroup(){
  }

  /**
   * An unknown type such as "group" is recorded through addErrorMessage instead of being thrown,
   * which leaves particle null.
   */
  public XsdGroup(String particleType) throws XsdException {
    if ("choice".equals(particleType)) {
      this.particle = new XsdChoice();
    } else if ("all".equals(particleType)) {
      this.particle = new XsdAll();
    } else if ("sequence".equals(particleType)) {
      this.particle = new XsdSequence();
    } else {
      addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_WRONG_PARTICLE_TYPE, particleType, XsdHelper.getNodePath(this)));
    }
  }
  
  public XsdGroup(XName ref) {
    this.ref = ref;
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
   * Load-time variant that reports a second particle as a duplicate child. Unlike the
   * extension/restriction version, it makes no parent or order check.
   */
  void setParticle2(XsdParticle particle) throws XsdException{
    if (this.particle != null){
      throwDoubleContentChildException(this, "all | choice | sequence");
    }
    setParticle(particle);
  }
  
  public void setRef(XName ref) {
    this.ref = ref;
  }

  public XName getRef() {
    return this.ref;
  }
  
  /**
   * Only ref holds a qualified name here; it is replaced only when addNamespaceToSchema returns a
   * non-null name.
   */
  void addNodeNamespaces(){
    XName qn = addNamespaceToSchema(getRef());
    if (qn != null){
      setRef(qn);
    }
  }
  
  void addNotifyChildren(){
    if (particle != null){
      particle.addNotify(this);
    }
  }
  
  /**
   * A non-null result from changeXName replaces ref; null leaves it unchanged.
   */
  void changeOwnReferences(XNamespace oldNS, XNamespace newNS){
    XName name;

    // ref
    name = changeXName(getRef(), oldNS, newNS);
    if (name != null){
      setRef(name);
    }
  }
}
