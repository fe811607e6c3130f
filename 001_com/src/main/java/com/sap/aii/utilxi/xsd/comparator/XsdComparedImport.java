/*
 * Compares an XSD import with a second node of the same class, first by its namespace URI and then
 * by its schemaLocation, after the generic checks in XsdComparedNode have run.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedImport extends XsdComparedNode {
  
  private XsdImport imp;

  XsdComparedImport() {
    super();
  }
  
  XsdComparedImport(XsdImport imp) {
    super(imp); // just for test, if node is not null
    this.imp = imp;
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
        imp, secondNode, imp.getNamespaceUri(), ((XsdImport) secondNode).getNamespaceUri(),
        "namespace");
    // With stopAtFirstDifference set, a namespace mismatch returns before schemaLocation is
    // checked. Otherwise both differences are reported and rc stays false.
    if (!rc && stopAtFirstDifference) return false;

    if (!XsdComparatorHelper.compareStringAttributes(result,
        imp, secondNode, imp.getSchemaLocation(), ((XsdImport) secondNode).getSchemaLocation(),
        "schemaLocation")){
      rc = false;
    }
    
    return rc;
  }
}
