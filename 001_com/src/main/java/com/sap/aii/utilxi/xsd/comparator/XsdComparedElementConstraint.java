/*
 * Base comparator for identity constraints. compareSpecifity first runs compareConstraintGeneric,
 * which compares the selector child structurally and then the field lists by xpath. It then runs
 * the subclass hook compareConstraintSpecifity, which accepts everything unless a subclass
 * overrides it. Failures are gathered into one flag, and stopAtFirstDifference ends the comparison
 * at the first failing step.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdElementConstraint;
import com.sap.aii.utilxi.xsd.api.XsdField;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.List;
import java.util.Map;

/**
 * Comparator class for element contraint
 */
class XsdComparedElementConstraint extends XsdComparedNode
{
	private XsdElementConstraint elementConstraint;

	XsdComparedElementConstraint()
	{
	}

	XsdComparedElementConstraint(XsdElementConstraint elementConstraint)
	{
		super(elementConstraint);
		this.elementConstraint = elementConstraint;
	}

	/**
	 * Gives subclass hook implementations the compared node, since the field itself is private.
	 */
	XsdElementConstraint getElementConstraint()
	{
		return elementConstraint;
	}

	// compares the specifics of all subclasses
	@Override
	boolean compareSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		boolean rc =
			compareConstraintGeneric(
				result,
				secondNode,
				stopAtFirstDifference,
				comparisonFeatures);
		if (!rc && stopAtFirstDifference)
		{
			return false;
		};
		if (!compareConstraintSpecifity(
			result,
			secondNode,
			stopAtFirstDifference,
			comparisonFeatures))
		{
			// A failure in the hook needs no early return, because it is the last step.
			rc = false;
		}
		return rc;
	}

	// compares the specific format of the elementconstraint
	// to be implemented in subclasses
	boolean compareConstraintSpecifity(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// to be implemented in subclasses
		return true;
	}

	// compares the selector and the fields of the constraint
	boolean compareConstraintGeneric(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		boolean rc = true;
		// The selector result becomes the starting flag; the field comparison can only clear it
		// further.
		rc =
			XsdComparator.testStructuralIdentity2(
				result,
				elementConstraint.getSelector(),
				((XsdElementConstraint) secondNode).getSelector(),
				stopAtFirstDifference,
				comparisonFeatures);
		if (!rc && stopAtFirstDifference)
		{
			return false;
		};
		if (!compareFields(
			result,
			elementConstraint,
			secondNode,
			stopAtFirstDifference,
			comparisonFeatures))
		{
			rc = false;
		}
		return rc;
	}

	// compares the fields of all those nodes
	private boolean compareFields(
		CheckMessage result,
		XsdNode firstNode,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures)
	{
		// Fields pair up only by their xpath strings, compared through XsdHelper.compareStrings.
		// Unlike constraints in XsdComparedElement, matched fields get no further structural
		// comparison.
		List fields = ((XsdElementConstraint) firstNode).getFields();
		List secondList = ((XsdElementConstraint) secondNode).getFields();
		// speedup
		if (fields.size() == 0 && secondList.size() == 0)
		{
			return true;
		}
		boolean rc1[] = new boolean[fields.size()];
		boolean rc2[] = new boolean[secondList.size()];
		boolean rc = true; // return code
		// loop over all fields in first node
		for (int i = 0; i < fields.size(); i++)
		{
			XsdField field = (XsdField) fields.get(i);
			String xpath = field.getXpath();
			// search the appropriate field in the second list
			for (int k = 0; k < secondList.size(); k++)
			{
				// Skipping claimed entries keeps one field in the second list from being credited
				// to two different fields in the first list.
				if (rc2[k])
				{
					continue; // already found this one
				}
				XsdField secondField = (XsdField) secondList.get(k);
				String secondXpath = secondField.getXpath();
				if (XsdHelper.compareStrings(xpath, secondXpath))
				{
					rc1[i] = true;
					rc2[k] = true;
				}
			}
			// Example: the first fields are "@a" and "@b", and the second are "@a" only. Then "@b"
			// stays unmatched and is reported here with true and the label "field"; leftovers in
			// the second list are reported below with false.
			if (!rc1[i])
			{
				rc = false;
				XsdComparatorHelper.addMessageWrongNodeListItem(
					result,
					firstNode,
					secondNode,
					true,
					"field",
					((XsdField) fields.get(i)).getXpath(),
					"xpath");
				if (stopAtFirstDifference)
				{
					return false;
				}
			}
		}
		// Reports fields that appear only in the second constraint. This loop runs even when the
		// first loop already found differences, unless stopAtFirstDifference returned earlier.
		for (int k = 0; k < rc2.length; k++)
		{
			if (!rc2[k])
			{
				XsdComparatorHelper.addMessageWrongNodeListItem(
					result,
					firstNode,
					secondNode,
					false,
					"field",
					((XsdField) secondList.get(k)).getXpath(),
					"xpath");
				rc = false;
				if (!rc && stopAtFirstDifference)
				{
					return false;
				}
			}
		}
		return rc;
	}
}
