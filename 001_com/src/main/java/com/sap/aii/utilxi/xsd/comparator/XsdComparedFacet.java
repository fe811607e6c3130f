/*
 * Compares an XSD facet with a second node of the same class, as the subclass step that runs after
 * the generic checks in XsdComparedNode. The facet name, the facet value and the fixed flag are
 * checked in that order. Each difference is reported to the shared CheckMessage, and with
 * stopAtFirstDifference set the first mismatch ends the check.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedFacet extends XsdComparedNode {
  
  private XsdFacet facet;
  
  XsdComparedFacet() {
    super();
  }

  XsdComparedFacet(XsdFacet facet) {
    // The superclass constructor throws on a null facet, so this constructor never assigns null to
    // the field.
    super(facet); // just for test, if node is not null
    this.facet = facet;
  }

// compare specifity
  @Override // XsdComparedNode
  boolean compareSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    if (!XsdComparatorHelper.compareStringAttributes(result,
        facet, secondNode, facet.getFacetName(), ((XsdFacet) secondNode).getFacetName(), facet.getFacetName())){
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    // The facet's own name, not a fixed string, labels the value comparison. The cast to XsdFacet
    // relies on compareNodes having already required both nodes to share one class.
    if (!XsdComparatorHelper.compareStringAttributes(result,
        facet, secondNode, facet.getFacetValue(), ((XsdFacet) secondNode).getFacetValue(), facet.getFacetName())){
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    if (!XsdComparatorHelper.compareBooleanAttributes(result,
        facet, secondNode, facet.getFacetFixed(), ((XsdFacet) secondNode).getFacetFixed(), "fixed")){
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }
    
    return rc;
  }
}
