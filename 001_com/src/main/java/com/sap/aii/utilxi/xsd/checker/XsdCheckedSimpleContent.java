package com.sap.aii.utilxi.xsd.checker;

/**
 * simpleContent only has its content checked for emptiness.
 */
class XsdCheckedSimpleContent
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedSimpleContent() {
    super();
    addChecker(new XsdSingleCheckers.EmptyContentChecker());
  }
  
}
