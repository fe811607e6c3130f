/*
 * Checks notation nodes only with what the CommonDateChecker base class provides.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedNotation
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedNotation() {
    super();
  }
  
}
