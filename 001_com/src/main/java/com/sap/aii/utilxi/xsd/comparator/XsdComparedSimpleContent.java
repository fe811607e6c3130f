/*
 * Comparison hook for simple content nodes: the override adds no simple-content-specific check.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSimpleContent;

import java.util.Map;

class XsdComparedSimpleContent extends XsdComparedContent {

	// ****** Constructors ******

	XsdComparedSimpleContent() {
	}

	XsdComparedSimpleContent(XsdSimpleContent simpleContent) {
		super(simpleContent);
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** Package private methods ******

	@Override
	boolean compareContentSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		// Nothing specific to simple content is compared, so this step can never report a
		// difference or stop the comparison.
		return true;
	}

} // end of the class
