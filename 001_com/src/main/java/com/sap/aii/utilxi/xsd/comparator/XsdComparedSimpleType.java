/*
 * Compares the simple-type-specific parts of two simple type nodes. It checks the final attribute
 * as a string and then compares the restriction, list and union children in that order through
 * XsdComparator.testStructuralIdentity2. Differences go into the shared CheckMessage.
 * stopAtFirstDifference makes the first difference return false; otherwise all four checks run and
 * their combined result is returned.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

import java.util.Map;

class XsdComparedSimpleType extends XsdComparedNode {

	// ****** Private attribute declarations ******

	private XsdSimpleType simpleType = null;

	// --------------------------------------------------------------------------------------------------------

	// ****** Constructors ******

	XsdComparedSimpleType() {
	}

	/**
	 * The node is kept in a typed field as well as passed to the superclass, so compareSpecifity
	 * can read its children without a cast.
	 */
	XsdComparedSimpleType(XsdSimpleType simpleType) {
		super(simpleType);
		this.simpleType = simpleType;
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** Package private methods ******

	@Override
	boolean compareSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		// final
		boolean rc = XsdComparatorHelper.compareStringAttributes(result, simpleType, secondNode, simpleType.getFinal(), ((XsdSimpleType) secondNode).getFinal(),
			"final");
		// rc starts from the final-attribute result, so a difference there still makes the method
		// return false even when the children all match.
		if (!rc && stopAtFirstDifference) return false;
		// compare restriction
		if (!XsdComparator.testStructuralIdentity2(result, simpleType.getRestriction(), ((XsdSimpleType) secondNode).getRestriction(), stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare list
		if (!XsdComparator.testStructuralIdentity2(result, simpleType.getList(), ((XsdSimpleType) secondNode).getList(), stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare union
		if (!XsdComparator.testStructuralIdentity2(result, simpleType.getUnion(), ((XsdSimpleType) secondNode).getUnion(), stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		return rc;
	}

} // end of the class
