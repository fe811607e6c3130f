package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.IXsdOccurences;

/**
 * This is the superclass of all nodes of an {@link XsdModel} 
 * that have occurrences.
 *
 */
public abstract class XsdModelNodeWithOccurance extends XsdModelNodeWithChildren {

  private XsdModelOccurance occurance;
  
  /**
   * The non-root constructor.
   * 
   * @param parent is the parent node of the created node. 
   */
  XsdModelNodeWithOccurance(XsdModelNodeWithChildren parent,boolean viaReference) {
    super(parent,viaReference);
    // Non-root nodes start with occurrence 1..1 until filled from the schema.
    occurance = new XsdModelOccurance(this);
  }
  
  /**
   * The root constructor.
   * 
   * @param model  is the model the new node belongs to.
   */
  XsdModelNodeWithOccurance(XsdModel model,XName name) {
    super(model,name);
    // The root has no occurrence; callers of getOccurance() must allow null here.
    occurance = null;
  }  

  // ----> finders

  public final XsdModelOccurance getOccurance() {
    return occurance;
  }
  
  // ----> local operations

  void transferOccuranceContent(IXsdOccurences occ) {
    occurance.fillOccuranceContent(occ);
  }

  void addToXsdOccurance(IXsdOccurences occ) {
    occurance.addToXsdOccurance(occ);
  }
  
  /**
   * Copies this node's occurrence to the given node.
   */
  protected void copyOccurance(XsdModelNodeWithOccurance copiedNode) {
    if(occurance==null){
      copiedNode.occurance=null;
    }else{
      // The copy is bound to copiedNode, so later changes to either occurrence do not affect the
      // other.
      copiedNode.occurance=(XsdModelOccurance)occurance.copyAndSetNewPosessor(copiedNode);
    }
  }

}
