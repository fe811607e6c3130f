/*
 * Compares an XSD list type with a second node of the same class. Its itemType reference is
 * checked first, following the useResolvedNames feature. Then its inline simple type is compared
 * recursively through XsdComparator.testStructuralIdentity2 with the same result, stop flag and
 * features.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdList;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedList extends XsdComparedNode {

  private XsdList list;

  XsdComparedList() {
    super();
  }
  
  XsdComparedList(XsdList list) {
    super(list); // just for test, if node is not null
    this.list = list;
  }
  
// compare specifity
  @Override // XsdComparedNode
  boolean compareSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    boolean useResolvedNames =
      XsdComparatorHelper.getComparisonFeature(comparisonFeatures,
        "commonFeatures", "useResolvedNames");

    if (!XsdComparatorHelper.compareRefAttributes(result,
        list, secondNode, list.getItemType(), ((XsdList) secondNode).getItemType(),
        "itemType", useResolvedNames)) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    // Both simple types are passed along even when a list names its type through itemType. How a
    // missing inline type on one or both sides is judged is left to testStructuralIdentity2.
    if (!XsdComparator.testStructuralIdentity2(result,
        list.getSimpleType(), ((XsdList) secondNode).getSimpleType(),
        stopAtFirstDifference, comparisonFeatures)) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }
    
    return rc;
  }

}
