/*
 * Adds one check to the extension/restriction comparison inherited from XsdComparedContent: it
 * compares the mixed flag of two complex content nodes.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdComplexContent;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Comparator class for ComplexContent
 */
class XsdComparedComplexContent extends XsdComparedContent
{
	XsdComparedComplexContent()
	{
	}

	XsdComparedComplexContent(XsdComplexContent complexContent)
	{
		super(complexContent);
	}

	//compares the specifics for the XsdComplexContent
	@Override
	boolean compareContentSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// The cast assumes secondNode is also an XsdComplexContent; any other node type throws
		// ClassCastException here.
		return XsdComparatorHelper.compareBooleanAttributes(
				result,
				getContent(),
				secondNode,
				((XsdComplexContent) getContent()).isMixed(),
				((XsdComplexContent) secondNode).isMixed(),
				"mixed");
	}
}
