/*
 * Compares an xsd:anyAttribute wildcard with a second node, which must also be an XsdAnyAttribute,
 * by its namespace and processContents attributes only. Each mismatch adds a message to result
 * when result is not null. With stopAtFirstDifference set, the first mismatch returns false.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdAnyAttribute;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedAnyAttribute extends XsdComparedNode {

	private XsdAnyAttribute anyAttribute;


	XsdComparedAnyAttribute() {

	}


	XsdComparedAnyAttribute(XsdAnyAttribute anyAttribute) {
		super(anyAttribute);
		this.anyAttribute = anyAttribute;
	}


	// same namespace and processContents attributes
	@Override
	boolean compareSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		// rc starts true here because no first comparison assigns it, unlike the minOccurs check
		// in the element wildcard.
		boolean rc = true;

		if (XsdComparatorHelper.compareStringAttributes(result, anyAttribute, secondNode, anyAttribute.getNamespaceAttribute(), ((XsdAnyAttribute) secondNode).getNamespaceAttribute(), "namespace") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}

		if (XsdComparatorHelper.compareStringAttributes(result, anyAttribute, secondNode, anyAttribute.getProcessContents(), ((XsdAnyAttribute) secondNode).getProcessContents(), "processContents") == false)
			rc = false;
		return rc;

	}

}
