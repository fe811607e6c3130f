/*
 * Walks from this step up its parent chain and returns the first block whose local correlation
 * scope holds the given name, or null when no block does.
 */
package com.sap.aii.ib.bom.bpm;

public class BpStepTypeSimple extends BpStepType {
  private static final long serialVersionUID = 42l;

  protected BpStepType getBlockForLocalCorrelation(String name) {
    BpStepType parent = this;
    while (parent != null) {

      if (parent instanceof BpStepTypeBlock
          && ((BpStepTypeBlock)parent).getCorrelationsLocalScope().contains(name)) {
        break;
      }
      parent = parent.getParent();
    }
    return parent;
  }
}
