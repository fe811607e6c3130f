/*
 * Compares an XSD notation with a second node of the same class, first by its public identifier
 * and then by its system identifier. This runs after the generic name, id, attribute and
 * annotation checks in XsdComparedNode.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdNotation;

import java.util.Map;

class XsdComparedNotation extends XsdComparedNode {
  
  private XsdNotation notation;

  XsdComparedNotation() {
    super();
  }

  XsdComparedNotation(XsdNotation notation) {
    super(notation); // just for test, if node is not null
    this.notation = notation;
  }

// compare specifity
  @Override // XsdComparedNode
  boolean compareSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    // Each mismatch is reported to result. With stopAtFirstDifference set, the method returns at
    // the first mismatch; otherwise both are checked and rc records whether either differed.
    if (!XsdComparatorHelper.compareStringAttributes(result,
        notation, secondNode, notation.getPublic(), ((XsdNotation) secondNode).getPublic(),
        "public")) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    if (!XsdComparatorHelper.compareStringAttributes(result,
        notation, secondNode, notation.getSystem(), ((XsdNotation) secondNode).getSystem(),
        "system")) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }
    
    return rc;
  }

}
