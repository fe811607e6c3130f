/*
 * Checks an XML Schema include node only for its schemaLocation.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedInclude 
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedInclude() {
    super();
    addChecker(new XsdSingleCheckers.SchemaLocationChecker());
  }
  
}
