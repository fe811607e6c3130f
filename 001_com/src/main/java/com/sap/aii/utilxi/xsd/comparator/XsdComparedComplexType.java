/*
 * Compares two complex type definitions flag by flag and child by child, writing every mismatch
 * into the CheckMessage. The checks run in a fixed order: abstract, block, final, mixed,
 * anyAttribute, content, particle, and last the attribute list. Child nodes are handed to
 * XsdComparator.testStructuralIdentity2, so the comparison descends into them. Each failure clears
 * rc, and with stopAtFirstDifference set the method returns false at once, so the messages
 * recorded depend on this order.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Comparator class for complextypes
 */
class XsdComparedComplexType extends XsdComparedNode
{
	/**
	 * Set by the one-argument constructor; every check in compareSpecifity reads it, and
	 * secondNode is cast to XsdComplexType to read the matching value.
	 */
	private XsdComplexType complexType;

	XsdComparedComplexType()
	{
	}

	XsdComparedComplexType(XsdComplexType complexType)
	{
		super(complexType);
		this.complexType = complexType;
	}

	// compares the specifics for a complextype
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// Starts true and is only ever cleared, so a false from any check survives to the return
		// even when later checks pass.
		boolean rc = true;
		// check for the abstract flag
		if (!XsdComparatorHelper.compareBooleanAttributes(
			result,
			complexType,
			secondNode,
			complexType.isAbstract(),
			((XsdComplexType) secondNode).isAbstract(),
			"abstract"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the block attribte
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			complexType,
			secondNode,
			complexType.getBlock(),
			((XsdComplexType) secondNode).getBlock(),
			"block"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the final attribte
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			complexType,
			secondNode,
			complexType.getFinal(),
			((XsdComplexType) secondNode).getFinal(),
			"final"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the mixed attributes
		if (!XsdComparatorHelper.compareBooleanAttributes(
			result,
			complexType,
			secondNode,
			complexType.isMixed(),
			((XsdComplexType) secondNode).isMixed(),
			"mixed"))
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
			complexType.getAnyAttribute(),
			((XsdComplexType) secondNode).getAnyAttribute(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the content
		if (!XsdComparator.testStructuralIdentity2(
			result,
			complexType.getContent(),
			((XsdComplexType) secondNode).getContent(),
			stopAtFirstDifference,
			comparisonFeatures))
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
			complexType.getParticle(),
			((XsdComplexType) secondNode).getParticle(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the attributes directly only if the type has no content
		if (complexType.getContent() == null)
		{
			// Only the first type's content decides this branch. When that type has content,
			// attribute lists are not compared at this level, and the second type's content is not
			// consulted for the choice.
			boolean useResolvedNames =
				XsdComparatorHelper.getComparisonFeature(
					comparisonFeatures,
					"commonFeatures",
					"useResolvedNames");
			if (!XsdComparatorHelper.compareAttributeList(
				result,
				complexType,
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
		}
		// True only when every check ran and passed; with stopAtFirstDifference off, false comes
		// back only after all differences have been recorded.
		return rc;
	}

}
