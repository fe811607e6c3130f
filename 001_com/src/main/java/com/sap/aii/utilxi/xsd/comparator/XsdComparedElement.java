/*
 * Compares two XSD element declarations. compareSpecifity runs a fixed sequence of attribute
 * checks (type, ref, default, minOccurs, maxOccurs, form, abstract, block, final, fixed, nillable,
 * substitutionGroup), then descends into the inline type definition through
 * XsdComparator.testStructuralIdentity2, and last matches the identity constraints in
 * compareConstraints. Name-valued attributes go through compareRefAttributes, plain strings
 * through compareStringAttributes, and occurrence bounds through compareOccurences. Every mismatch
 * is written to the CheckMessage, and with stopAtFirstDifference the first one ends the
 * comparison.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.List;
import java.util.Map;

/**
 * Comparator class for elements
 * checks all sub elemets for identity
 */
class XsdComparedElement extends XsdComparedNode
{
	/**
	 * Node on the first side of every check; secondNode is cast to XsdElement each time, so both
	 * sides must be elements.
	 */
	private XsdElement element;

	XsdComparedElement()
	{
	}

	XsdComparedElement(XsdElement element)
	{
		super(element);
		this.element = element;
	}

	// compare the specifics of a top level element
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// Taken from the "commonFeatures" group and applied to all three name-valued attributes
		// below, so type, ref and substitutionGroup are matched under the same naming rule.
		boolean useResolvedNames =
			XsdComparatorHelper.getComparisonFeature(
				comparisonFeatures,
				"commonFeatures",
				"useResolvedNames");
		// compare the typedef
		boolean rc =
			XsdComparatorHelper.compareRefAttributes(
				result,
				element,
				secondNode,
				element.getGlobalTypeName(),
				((XsdElement) secondNode).getGlobalTypeName(),
				"type",
				useResolvedNames);
		// The type check sets rc's first value directly; from here on rc is only ever cleared.
		if (!rc && stopAtFirstDifference)
		{
			return false;
		};
		// compare the ref
		if (!XsdComparatorHelper.compareRefAttributes(
			result,
			element,
			secondNode,
			element.getRef(),
			((XsdElement) secondNode).getRef(),
			"ref",
			useResolvedNames))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the default
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			element,
			secondNode,
			element.getDefault(),
			((XsdElement) secondNode).getDefault(),
			"default"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare minOccures
		if (!XsdComparatorHelper.compareOccurences(
			result,
			element,
			secondNode,
			element.getMinOccurs(),
			((XsdElement) secondNode).getMinOccurs(),
			"minOccurs"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare maxOccures
		if (!XsdComparatorHelper.compareOccurences(
			result,
			element,
			secondNode,
			element.getMaxOccurs(),
			((XsdElement) secondNode).getMaxOccurs(),
			"maxOccurs"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the form attribute
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			element,
			secondNode,
			element.getForm(),
			((XsdElement) secondNode).getForm(),
			"form"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the abastract flag
		if (!XsdComparatorHelper.compareBooleanAttributes(
			result,
			element,
			secondNode,
			element.isAbstract(),
			((XsdElement) secondNode).isAbstract(),
			"abstract"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the block attribute
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			element,
			secondNode,
			element.getBlock(),
			((XsdElement) secondNode).getBlock(),
			"block"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the final attribute
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			element,
			secondNode,
			element.getFinal(),
			((XsdElement) secondNode).getFinal(),
			"final"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the fixed attribute
		if (!XsdComparatorHelper.compareStringAttributes(
			result,
			element,
			secondNode,
			element.getFixed(),
			((XsdElement) secondNode).getFixed(),
			"fixed"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the nillable flag
		if (!XsdComparatorHelper.compareBooleanAttributes(
			result,
			element,
			secondNode,
			element.isNillable(),
			((XsdElement) secondNode).isNillable(),
			"nillable"))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the substistutionGroup
		if (!XsdComparatorHelper.compareRefAttributes(
			result,
			element,
			secondNode,
			element.getSubstitutionGroup(),
			((XsdElement) secondNode).getSubstitutionGroup(),
			"substitutionGroup",
			useResolvedNames))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare inline typedefs
		if (!XsdComparator.testStructuralIdentity2(
			result,
			element.getTypeDef(),
			((XsdElement) secondNode).getTypeDef(),
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		// compare the constraints
		if (!compareConstraints(
			result,
			element,
			secondNode,
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
			if (!rc && stopAtFirstDifference)
			{
				return false;
			};
		}
		return rc;
	}

	// compares the constraints of an element
	private final boolean compareConstraints(
		CheckMessage result,
		XsdNode firstNode,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// Matching does not depend on order. Each constraint of the first element looks for an
		// unclaimed partner in the second list with the same runtime class and an equal name, and
		// rc1 and rc2 record which entries on each side found one.
		List constraints = ((XsdElement) firstNode).getConstraints();
		List secondList = ((XsdElement) secondNode).getConstraints();
		// When both lists are empty there is nothing to match, so the marker arrays are not built.
		if (constraints.size() == 0 && secondList.size() == 0)
		{
			return true;
		}
		// Java starts both arrays at false, meaning no entry has been matched yet.
		boolean rc1[] = new boolean[constraints.size()];
		// used to store the match properties of both lists
		boolean rc2[] = new boolean[secondList.size()];
		boolean rc = true; // return code
		// loop over all constraints in first node
		for (int i = 0; i < constraints.size(); i++)
		{
			XsdElementConstraint constr = (XsdElementConstraint) constraints.get(i);
			// The runtime class name serves as the constraint kind, so constraints of different
			// implementation classes never pair up, even when their names are equal.
			String kind = constr.getClass().getName();
			String name = constr.getName();
			// search the appropriate constraint in the second list
			for (int k = 0; k < secondList.size(); k++)
			{
				// An entry in the second list that an earlier constraint already claimed is
				// skipped, so each entry pairs with at most one constraint from the first list.
				if (rc2[k])
				{
					continue; // already found this one
				}
				XsdElementConstraint secondConstr =
					(XsdElementConstraint) secondList.get(k);
				String secondKind = secondConstr.getClass().getName();
				String secondName = secondConstr.getName();
				// XsdHelper.compareStrings decides whether the names are equal. Once kind and name
				// agree, the pair is fixed even if the structural check below finds differences.
				if (kind.equals(secondKind)
					&& XsdHelper.compareStrings(name, secondName))
				{
					// owver and seocnd match, now also check the structures
					if (!XsdComparator.testStructuralIdentity2(
						result,
						constr,
						secondConstr,
						stopAtFirstDifference,
						comparisonFeatures))
					{
						rc = false;
						if (!rc && stopAtFirstDifference)
						{
							return false;
						};
					}
					// Both sides are marked before the break, so the pair counts as found even
					// when it has structural differences; those were already reported.
					rc1[i] = true;
					rc2[k] = true;
					break; // we have found a perfect match
				}
			}
			// Example: the first list holds class A named "k1" and class B named "u1", and the
			// second holds class B named "u1". Here k1 finds no partner and is reported with true,
			// while u1 pairs with index 0 of the second list.
			if (!rc1[i])
			{
				rc = false; //  no match in list2, so we will not find any
				XsdComparatorHelper.addMessageWrongNodeListItem(
					result,
					firstNode,
					secondNode,
					true,
					(XsdNode) constraints.get(i),
					((XsdElementConstraint) constraints.get(i)).getName(),
					"name");
				if (stopAtFirstDifference)
				{
					return false;
				}
			}
		}
		// now loop over all elements in 2 which do not have a match yet
		for (int k = 0; k < rc2.length; k++)
		{
			// A constraint in the second list that is still unclaimed after the first loop has no
			// counterpart in the first element, so it is reported with false; in the example above
			// none remain.
			if (!rc2[k])
			{
				XsdComparatorHelper.addMessageWrongNodeListItem(
					result,
					firstNode,
					secondNode,
					false,
					(XsdNode) secondList.get(k),
					((XsdElementConstraint) secondList.get(k)).getName(),
					"name");
				rc = false;
				if (!rc && stopAtFirstDifference)
				{
					return false;
				}
			}
		}
		// True only when both lists paired up completely and every pair was structurally
		// identical.
		return rc;
	}

}
