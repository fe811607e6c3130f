/*
 * Abstract base for content comparators. compareSpecifity first compares the extension or
 * restriction child of both nodes, then calls the subclass's compareContentSpecifity, and returns
 * false if either step failed. When stopAtFirstDifference is false, both steps run even after a
 * failure, so all differences are recorded.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdContent;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Comparator Class for Content
 */
abstract class XsdComparedContent extends XsdComparedNode
{
	private XsdContent content;

	XsdComparedContent()
	{
	}

	XsdComparedContent(XsdContent content)
	{
		super(content);
		this.content = content;
	}

	/**
	 * Gives subclasses the stored node; XsdComparedComplexContent casts it to read the mixed flag.
	 */
	XsdContent getContent()
	{
		return content;
	}

	// compares the specifics for all subclasses
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		boolean rc =
			compareContentGeneric(
				result,
				secondNode,
				stopAtFirstDifference,
				comparisonFeatures);
		if (!rc && stopAtFirstDifference)
		{
			return false;
		};
		if (!compareContentSpecifity(
			result,
			secondNode,
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
		}
		return rc;
	}

	/**
	 * Hook for the attributes that belong to each subclass; it runs only after the generic step,
	 * and its result is folded into the flag that compareSpecifity returns.
	 */
	abstract boolean compareContentSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures);

	// sime content properties: the extension/restriction
	boolean compareContentGeneric(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		return XsdComparator.testStructuralIdentity2(
			result,
			content.getExtensionOrRestriction(),
			((XsdContent) secondNode).getExtensionOrRestriction(),
			stopAtFirstDifference,
			comparisonFeatures);
	}
}
