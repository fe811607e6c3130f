package com.sap.aii.utilxi.xsd.checker;

/**
 * A schema node only has the common checks.
 */
class XsdCheckedSchema
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedSchema() {
    super();
  }
  
}
