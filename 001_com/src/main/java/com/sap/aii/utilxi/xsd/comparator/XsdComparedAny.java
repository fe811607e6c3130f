/*
 * Compares an xsd:any wildcard with a second node, which must also be an XsdAny because every
 * check casts it, looking at minOccurs, maxOccurs, namespace and processContents in that order.
 * Each mismatch adds a message to result when result is not null. With stopAtFirstDifference set,
 * the first mismatch returns false; otherwise all mismatches are recorded.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdAny;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

class XsdComparedAny extends XsdComparedNode {

	/**
	 * The wildcard this comparison starts from; the one-argument constructor also hands it to the
	 * superclass.
	 */
	private XsdAny any;


	XsdComparedAny() {

	}


	XsdComparedAny(XsdAny any) {
		super(any);
		this.any = any;
	}


	// same occurences, same namespace and processContents attributes
	@Override
	boolean compareSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		boolean rc;
		// check minOccurs
		rc = XsdComparatorHelper.compareOccurences(result, any, secondNode, any.getMinOccurs(), ((XsdAny) secondNode).getMinOccurs(), "minOccurs");
		if ((rc == false) && (stopAtFirstDifference == true))
			return false; // already different - no need to continue
		if (XsdComparatorHelper.compareOccurences(result, any, secondNode, any.getMaxOccurs(), ((XsdAny) secondNode).getMaxOccurs(), "maxOccurs") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		if (XsdComparatorHelper.compareStringAttributes(result, any, secondNode, any.getNamespaceAttribute(), ((XsdAny) secondNode).getNamespaceAttribute(), "namespace") == false) {
			rc = false;
			if ((rc == false) && (stopAtFirstDifference == true))
				return false; // already different - no need to continue
		}
		// This is the last check, so a mismatch only clears rc and needs no early return.
		if (XsdComparatorHelper.compareStringAttributes(result, any, secondNode, any.getProcessContents(), ((XsdAny) secondNode).getProcessContents(), "processContents") == false)
			rc = false;
		return rc;
	}

}
