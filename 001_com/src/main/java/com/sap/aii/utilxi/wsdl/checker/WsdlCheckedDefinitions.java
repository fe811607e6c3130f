/*
 * Compound checker for the definitions element that adds no checkers of its own.
 */
package com.sap.aii.utilxi.wsdl.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;

class WsdlCheckedDefinitions extends CompoundChecker {

}
