/*
 * Compares a keyref constraint with a second node of the same class by its refer attribute, as the
 * constraint-specific step of XsdComparedElementConstraint. The useResolvedNames flag is read from
 * the commonFeatures group of comparisonFeatures and passed to compareRefAttributes together with
 * both refer values.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint;
import com.sap.aii.utilxi.xsd.api.XsdKeyref;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedKeyref extends XsdComparedElementConstraint {

  XsdComparedKeyref() {
    super();
  }
  
  XsdComparedKeyref(
    XsdElementConstraint elementConstraint) {
    super(elementConstraint);
  }
  
// compare elementConstraint
  @Override // XsdComparedElementConstraint
  boolean compareConstraintSpecifity(
        CheckMessage result,
        XsdNode secondNode, 
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    boolean useResolvedNames =
      XsdComparatorHelper.getComparisonFeature(comparisonFeatures,
        "commonFeatures", "useResolvedNames");

    // Only one attribute is checked, so stopAtFirstDifference has nothing to cut short here.
    rc = XsdComparatorHelper.compareRefAttributes(result,
        getElementConstraint(), secondNode,
        ((XsdKeyref) getElementConstraint()).getRefer(), ((XsdKeyref) secondNode).getRefer(),
        "refer", useResolvedNames);

    return rc;
  }

}
