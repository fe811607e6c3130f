/*
 * Validates simpleType nodes with shared name and empty-content checks, plus a test that at most
 * one of restriction, list and union is present. Each of the three possible pairs is passed once
 * to the inherited checkBothPresent, so conflicts are detected for every combination.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

class XsdCheckedSimpleType
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedSimpleType() {
    super();
    addChecker(new XsdSingleCheckers.GlobalElementNameChecker());
    addChecker(new XsdSingleCheckers.NonGlobalTypeNameChecker());
    addChecker(new XsdSingleCheckers.EmptyContentChecker());
    addChecker(new MutualExclusiveContentChecker());
  }
  
  private class MutualExclusiveContentChecker
  extends XsdSingleCheckers.MutualExclusiveContentElemensChecker {
    protected void runCheck(Object node) throws ResourceException {
      if (!(node instanceof XsdSimpleType)) {
        return;
      }
      checkBothPresent((XsdNode) node, 
                       ((XsdSimpleType) node).getRestriction(), 
                       ((XsdSimpleType) node).getList());
      checkBothPresent((XsdNode) node, 
                       ((XsdSimpleType) node).getRestriction(), 
                       ((XsdSimpleType) node).getUnion());
      checkBothPresent((XsdNode) node, 
                       ((XsdSimpleType) node).getUnion(), 
                       ((XsdSimpleType) node).getList());
    }   
  }
}
