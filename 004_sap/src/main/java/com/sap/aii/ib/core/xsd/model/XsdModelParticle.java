/*
 * Particle node that hands its children, choice flag, category and schema output to an
 * XsdModelElementList it owns, while its own occurrence comes from the superclass.
 * fillParticleContent reads content, occurrence and description from a backing XsdParticle and
 * keeps that particle. createParticle goes the other way: the list builds the schema particle,
 * then the occurrence is written onto it.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.List;

/**
 * Particle in a complex type or a group. It holds the content of the particle in an instance of 
 * class {@link XsdModelElementList}.
 *
 */
class XsdModelParticle extends XsdModelNodeWithOccurance {

  private XsdModelElementList elements;
  
  public XsdModelParticle(XsdModelNodeWithChildren parent){
    super(parent,false);
    elements=new XsdModelElementList(this,false);
  }
  
  /**
   * @param forEnhancement is passed on to the {@link XsdModelElementList}.
   */
  public XsdModelParticle(XsdModelNodeWithChildren parent,boolean forEnhancement){
    super(parent,false);
    elements=new XsdModelElementList(this,forEnhancement);
    // Hides the particle when its parent is an element group and the model asks for that;
    // setVisibility asserts the node may be hidden and invalidates the parent's cached children.
    if((parent instanceof XsdModelElementGroup)&& model.makeGroupParticleInvisible())
      setVisibility(false);
  }
  
  void checkWhetherSetNameIsAllowed() {
    // Particles never carry a name of their own, so any attempt to set one fails.
    throw new InvalidCallException(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_exceptions.NAME_FOR_PARTICLE",
        new Object[0]));
  } 
  
  void setViaReference(boolean viaReference) {
    elements.setViaReference(viaReference);
  }
  
  // ----> helper methods
  
  String getIdString() {
    return getCategory().toString();
  }
  
  void fillParticleContent(XsdParticle particle) {
    elements.fillParticleContent(particle);
    // fillOccuranceContent treats a maxOccurs of -1 as unbounded.
    transferOccuranceContent(particle);
    description.extractDescription(particle);
    backingNode = particle;
  }

  // ----> XsdModelNodeWithChildren methods
  
  int addChildrenToList(List children,int attIndex) {
    return elements.addChildrenToList(children,attIndex);
  }
    
  boolean isChoice() {
    return elements.isChoice();
  }
  
  // ----> XsdModelNode methods
  
  public Message getCategory() {
    return elements.getCategory();
  }

  void addToSchemaLoc(XsdSchema schema,String name) {
    throw new UnreachableException();      
  }
  
  // ----> local methods
  
  XsdModelElementList getElementList() {
    return elements;
  }
  
  /**
   * @return the created particle or <tt>null</tt> if none.
   */
  XsdParticle createParticle(XsdSchema schema,String helperPrefix) {
    final XsdParticle ret = elements.createParticle(schema,helperPrefix);
    // Occurrence is only written when the list produced a particle; a null result passes straight
    // to the caller.
    if( ret != null ) addToXsdOccurance(ret);
    return ret;
  }

  // ----> XsdModelNodeWithChildren

  XsdModelElementList getList4SubElements(){
    return elements;
  }
  
  // ----> XsdModelNode methods
  XsdModelNode copyInternal(XsdModelNodeWithChildren newParent){
    // This constructor skips the group-visibility check; copyCommonAttributes then carries
    // visibility over, and the fresh element list is replaced below by a copy owned by the new
    // particle.
    final XsdModelParticle lcopiedParticle=new XsdModelParticle(newParent);
    copyCommonAttributes(lcopiedParticle);
    copyOccurance(lcopiedParticle);
    lcopiedParticle.elements=(XsdModelElementList)elements.copyAndSetNewPosessor(lcopiedParticle);
    lcopiedParticle.sourceNode=this;
    return lcopiedParticle;
  }
  
}
