/*
 * Compares one XSD attribute group against another, writing each difference into the shared
 * CheckMessage. compareSpecifity checks the ref name, then the anyAttribute child, then the
 * attribute list, and combines the outcomes into one flag. With stopAtFirstDifference set, it
 * returns at the first failing check, so the later checks are skipped.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Comparator class for attributeGroups
 */
class XsdComparedAttributeGroup extends XsdComparedNode
{
	/**
	 * Node on the first side of the comparison; only the one-argument constructor sets it, so
	 * compareSpecifity needs an instance built that way.
	 */
	private XsdAttributeGroup attributeGroup;

	XsdComparedAttributeGroup()
	{
	}

	XsdComparedAttributeGroup(XsdAttributeGroup attributeGroup)
	{
		super(attributeGroup);
		this.attributeGroup = attributeGroup;
	}

	// compares the specifics of the attribute group
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		boolean rc = true;
		// Read from the "commonFeatures" group and passed to both the ref check and the
		// attribute-list check, so names are matched the same way in each.
		boolean useResolvedNames =
			XsdComparatorHelper.getComparisonFeature(
				comparisonFeatures,
				"commonFeatures",
				"useResolvedNames");
		// compare the ref attribute
		if (!XsdComparatorHelper.compareRefAttributes(
			result,
			attributeGroup,
			secondNode,
			attributeGroup.getRef(),
			((XsdAttributeGroup) secondNode).getRef(),
			"ref",
			useResolvedNames))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the anyattribute
		if (!XsdComparator.testStructuralIdentity2(
			result,
			attributeGroup.getAnyAttribute(),
			((XsdAttributeGroup) secondNode).getAnyAttribute(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the attributelist
		if (!XsdComparatorHelper.compareAttributeList(
			result,
			attributeGroup,
			secondNode,
			false,
			stopAtFirstDifference,
			comparisonFeatures,
			useResolvedNames))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		return rc;
	}
}
