/*
 * Compares an xsd:attribute declaration with a second node, which must also be an XsdAttribute. It
 * checks the type and ref names first, then default, use, form and fixed, and last the attached
 * type definitions through XsdComparator.testStructuralIdentity2. Each mismatch is reported to
 * result when result is not null. With stopAtFirstDifference set, the first mismatch returns
 * false; otherwise rc collects every mismatch.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedAttribute extends XsdComparedNode {

	private XsdAttribute attribute;


	XsdComparedAttribute() {

	}

	XsdComparedAttribute(XsdAttribute attribute) {
		super(attribute);
		this.attribute = attribute;
	}

	@Override
	boolean compareSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		boolean rc;
		// Passing "commonFeatures" as the node tag means only that one feature map is consulted.
		// When the map is null or has no such entry, the value defaults to true, so resolved names
		// are used; for example, comparisonFeatures == null gives useResolvedNames = true.
		boolean useResolvedNames = XsdComparatorHelper.getComparisonFeature(comparisonFeatures, "commonFeatures", "useResolvedNames");
		// A null global type name is passed on as a null string, so compareStringAttributes
		// decides how an attribute without a named type compares.
		rc = XsdComparatorHelper.compareRefAttributes(result, attribute, secondNode, attribute.getGlobalTypeName(), ((XsdAttribute) secondNode).getGlobalTypeName(), "type", useResolvedNames);
		if ((rc == false) && (stopAtFirstDifference == true))
			return false; // attributes have different type - no need to
							// continue
		if (XsdComparatorHelper.compareRefAttributes(result, attribute, secondNode, attribute.getRef(), ((XsdAttribute) secondNode).getRef(), "ref", useResolvedNames) == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		if (XsdComparatorHelper.compareStringAttributes(result, attribute, secondNode, attribute.getDefault(), ((XsdAttribute) secondNode).getDefault(), "default") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		if (XsdComparatorHelper.compareStringAttributes(result, attribute, secondNode, attribute.getUse(), ((XsdAttribute) secondNode).getUse(), "use") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		if (XsdComparatorHelper.compareStringAttributes(result, attribute, secondNode, attribute.getForm(), ((XsdAttribute) secondNode).getForm(), "form") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		if (XsdComparatorHelper.compareStringAttributes(result, attribute, secondNode, attribute.getFixed(), ((XsdAttribute) secondNode).getFixed(), "fixed") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		// compare the type definitions of the attributes
		if (XsdComparator.testStructuralIdentity2(result, attribute.getTypeDef(), ((XsdAttribute) secondNode).getTypeDef(), stopAtFirstDifference, comparisonFeatures) == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		return rc;
	}

}
