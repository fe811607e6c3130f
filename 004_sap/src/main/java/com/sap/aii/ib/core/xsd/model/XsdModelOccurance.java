package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xsd.api.IXsdOccurences;
import com.sap.aii.utilxi.xsd.api.XsdException;

/**
 * The minimum and maximum occurrence of a node of class
 * {@link XsdModelNodeWithOccurance}. The values shown may depend on
 * invisible ancestors and on a choice parent.
 *
 */
public class XsdModelOccurance extends XsdModelNodeWithChildrenPart {

  long minOccurs = 1L;
  private long maxOccurs = 1L;
  private boolean isUnbounded;

  XsdModelOccurance(XsdModelNodeWithOccurance node) {
    super(node);
  }

  // ----> initialization

  void fillOccuranceContent(IXsdOccurences occ) {
    minOccurs = occ.getMinOccurs();
    maxOccurs = occ.getMaxOccurs();
    // A maximum of -1 from the schema means unbounded; maxOccurs keeps -1, but output uses
    // "unbounded" via isUnbounded.
    isUnbounded = maxOccurs == -1;
  }

  // ----> getter/setter
  
  /*
   getMinOccurs/getMaxOccurs answer with the occurrence of the node as
   seen from its visible parent; getMinOccursInt/getMaxOccursInt compute
   the values of this occurrence, taking invisible ancestors into account.
   addToXsdOccurance writes the stored fields directly.
   */
  
  public String getMinOccurs(){
    // Uses the occurrence the visible parent reports, which may be a condensed replacement rather
    // than this one.
    return getRealOccurance().getMinOccursInt();
  }
  
  String getMinOccursInt(){
    //If the parent is an invisible group, the group's occurrence is taken.
    if(determinedByInvisibleGroupParent()){
      XsdModelNode lcurrentNode=posessor();
      XsdModelElementGroup lparentGroup=(XsdModelElementGroup)lcurrentNode.parent;
      return lparentGroup.getOccurance().getMinOccurs();
    }
    // Each alternative of a choice may be absent, so its minimum is shown as 0.
    if(determinedByChoiceParent())  return "0";
    //an optional or choice ancestor among the invisible ones makes the node optional
    if(determinedByInvisibleSupernode(true)) return "0";
    return ""+minOccurs;
  }
     
  
  public void setMinOccurs(long minOccurs){
    assert minOccurs>=0L : "minOccurs value "+ minOccurs +" forbidden as it is negative"; 
    this.minOccurs = minOccurs;
  }
  
  public void setUnbounded() {
    isUnbounded = true;
  }
    
  public void setMaxOccurs(long maxOccurs){
    assert maxOccurs>=0L : "maxOccurs value "+ maxOccurs+" forbidden as it is negative";   
    // An explicit maximum ends any earlier unbounded setting; setUnbounded() does not clear
    // maxOccurs, so the order of calls matters.
    this.isUnbounded = false;
    this.maxOccurs = maxOccurs;
  }

  public String getMaxOccurs(){
    return getRealOccurance().getMaxOccursInt();
  }
  
  String getMaxOccursInt(){
    //If the parent is an invisible group, the group's occurrence is taken.
    if(determinedByInvisibleGroupParent()){
      XsdModelNode lcurrentNode=posessor();
      XsdModelElementGroup lparentGroup=(XsdModelElementGroup)lcurrentNode.parent;
      return lparentGroup.getOccurance().getMaxOccurs();
    }
    //a repeatable ancestor among the invisible ones makes the node unbounded
    if(isUnbounded||determinedByInvisibleSupernode(false)) return "unbounded";
    return ""+maxOccurs;
  }
   
  /**
   * Walks up the invisible ancestors up to the first visible one.
   * @return for <tt>forMin</tt>, true if one of them is optional or a choice particle;
   *         otherwise true if one of them may occur more than once.
   * */
  private boolean determinedByInvisibleSupernode(boolean forMin){
    XsdModelNodeWithChildren actual=posessor();
    while((actual=actual.parent)!=null){
      // Stops at the first visible ancestor, so only the invisible levels in between can loosen
      // the occurrence.
      if(actual.isVisible()) return false;
      if(!(actual instanceof XsdModelNodeWithOccurance)) continue;
      final XsdModelNodeWithOccurance nocc=(XsdModelNodeWithOccurance)actual;
      final XsdModelOccurance occ=nocc.getOccurance();
      if(forMin){
        if(occ.minOccurs==0)  return true;
        if(nocc instanceof XsdModelParticle){
          final XsdModelParticle particle=(XsdModelParticle)nocc;
          if(particle.isChoice())  return true;
        }
      }
      else if(occ.isUnbounded||occ.maxOccurs>1)  return true;
    }
    return false;
  }

  
  /**
   * @return true if the parent is an invisible {@link XsdModelElementGroup}.
   * */
  private boolean determinedByInvisibleGroupParent(){
    XsdModelNodeWithChildren actual=posessor();
    if (actual.parent==null) return false;
    if (actual.parent.isVisible()) return false;
    if(actual.parent instanceof XsdModelElementGroup) return true;
    return false;
  }

  /**
   * @return true if the parent is a visible choice particle and element groups are made invisible.
   * */
  private boolean determinedByChoiceParent(){
    XsdModelNodeWithChildren actual=posessor();
    if (actual.parent==null) return false;
    if(!(actual.parent instanceof XsdModelParticle)) return false;
    XsdModelParticle lParticle=(XsdModelParticle) actual.parent;
    if (!lParticle.isVisible()) return false;
    if (lParticle.isChoice()
        && lParticle.model.makeElementGroupsInvisible())    return true;
    return false;
  }
  
  // ----> external representation
  
  void addToXsdOccurance(IXsdOccurences occ) {
    try {
      // Writes the stored values, not the visible-parent view from getMinOccurs/getMaxOccurs.
      occ.setMinOccurs("" + minOccurs);
      if( isUnbounded ) occ.setMaxOccurs("unbounded");
      else occ.setMaxOccurs("" + maxOccurs);
    } catch( XsdException e ) {
      // The values written here are assumed always valid, so a schema error is rethrown unchecked.
      throw new UnexpectedException(e);
    }
  }
  
  // ----> local operations
  
  private XsdModelOccurance getRealOccurance() {
    final XsdModelNodeWithOccurance occ = (XsdModelNodeWithOccurance)node;
    // Without a visible parent no condensing applies and this occurrence is used directly.
    if( occ.getVisibleParent() == null ) return this;
    return occ.getVisibleParent().getRealOccurance(occ);
  }
  
  
  XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor){
    final XsdModelOccurance lcopiedOccurance=new XsdModelOccurance((XsdModelNodeWithOccurance)newPosessor);
    lcopiedOccurance.isUnbounded=isUnbounded;
    lcopiedOccurance.maxOccurs=maxOccurs;
    lcopiedOccurance.minOccurs=minOccurs;
    return lcopiedOccurance;
  }
  
}
