package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdExtensionRestriction;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * base classes for extension and restrictions
 */
class XsdComparedExtension extends XsdComparedNode
{
	/**
	 * One class covers both extension and restriction; the base, particle, anyAttribute and
	 * attributes are common to both.
	 */
	private XsdExtensionRestriction extension;

	XsdComparedExtension()
	{
	}

	XsdComparedExtension(XsdExtensionRestriction extension)
	{
		super(extension);
		this.extension = extension;
	}

	// compare the specifics for all subclasses of extension
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// compare the generic extension attributes
		boolean rc =
			compareExtensinGeneric(
				result,
				secondNode,
				stopAtFirstDifference,
				comparisonFeatures);
		if (!rc && stopAtFirstDifference)
		{
			return false;
		};
		// compare the specifics for the real node (extenson/restriction)
		if (!compareRestrictionSpecifity(
			result,
			secondNode,
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
		}
		return rc;
	}

	// compares the restriction specifics of all children of extensionRestriction
	// to be implemented by subclasses
	boolean compareRestrictionSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		//to be implemented by subclasses
		return true;
	}

	// compraes the generic extension/restriction attributes
	boolean compareExtensinGeneric(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		boolean rc = true;
		// Controls whether the base type reference is compared by its resolved name. The same
		// value is passed on to the attribute list comparison.
		boolean useResolvedNames =
			XsdComparatorHelper.getComparisonFeature(
				comparisonFeatures,
				"commonFeatures",
				"useResolvedNames");
		// compare the base attribute
		if (!XsdComparatorHelper.compareRefAttributes(
			result,
			extension,
			secondNode,
			extension.getBaseType(),
			((XsdExtensionRestriction) secondNode).getBaseType(),
			"base",
			useResolvedNames))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the particle
		if (!XsdComparator.testStructuralIdentity2(
			result,
			extension.getParticle(),
			((XsdExtensionRestriction) secondNode).getParticle(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the anyAttribute
		if (!XsdComparator.testStructuralIdentity2(
			result,
			extension.getAnyAttribute(),
			((XsdExtensionRestriction) secondNode).getAnyAttribute(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the attribute definitions
		if (!XsdComparatorHelper.compareAttributeList(
			result,
			extension,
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
