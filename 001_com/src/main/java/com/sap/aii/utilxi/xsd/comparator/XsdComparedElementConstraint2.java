/*
 * Compares the specifics of two XsdElementConstraint2 nodes, which here are only their xpath
 * strings, reported under the name "xpath".
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint2;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Comparator class for element contraint 2
 */
class XsdComparedElementConstraint2 extends XsdComparedNode
{
	private XsdElementConstraint2 elementConstraint2;

	XsdComparedElementConstraint2()
	{
	}

	XsdComparedElementConstraint2(XsdElementConstraint2 elementConstraint2)
	{
		super(elementConstraint2);
		this.elementConstraint2 = elementConstraint2;
	}

	// compares the specifics for an elementconstraint2
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// secondNode must also be an XsdElementConstraint2, or the cast throws ClassCastException.
		// The helper's boolean is returned unchanged, so there is nothing for
		// stopAtFirstDifference to cut short.
		return XsdComparatorHelper.compareStringAttributes(
				result,
				elementConstraint2,
				secondNode,
				elementConstraint2.getXpath(),
				((XsdElementConstraint2) secondNode).getXpath(),
				"xpath");
	}

}
