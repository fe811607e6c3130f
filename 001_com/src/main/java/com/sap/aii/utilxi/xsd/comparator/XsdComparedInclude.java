/*
 * Compares an XSD include with a second node of the same class by its schemaLocation alone.
 * Because only one attribute is checked, stopAtFirstDifference and the comparison features play no
 * part here, and the helper's result is returned unchanged.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedInclude extends XsdComparedNode {
  
  private XsdInclude include;

  XsdComparedInclude() {
    super();
  }
  
  XsdComparedInclude(XsdInclude include) {
    super(include); // just for test, if node is not null
    this.include = include;
  }
  
// compare specifity
  @Override // XsdComparedNode
  boolean compareSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    rc = XsdComparatorHelper.compareStringAttributes(result,
        include, secondNode,
        include.getSchemaLocation(), ((XsdInclude) secondNode).getSchemaLocation(), "schemaLocation");
    
    return rc;
  }
}
