/*
 * Handles keyref nodes with exactly the checks inherited from XsdCheckedElementConstraint.
 */
package com.sap.aii.utilxi.xsd.checker;

class XsdCheckedKeyref
extends XsdCheckedElementConstraint {
  
}
