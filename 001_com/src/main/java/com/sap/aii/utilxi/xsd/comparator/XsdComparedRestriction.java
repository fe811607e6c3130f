/*
 * Compares the restriction-specific parts of two restriction nodes: first the base simple type,
 * then the facet list. The base simple type is handed to XsdComparator.testStructuralIdentity2.
 * The facets go to compareFacets, which pairs them by facet name and reports unpaired facets from
 * either side through XsdComparatorHelper. Differences are written into the shared CheckMessage;
 * with stopAtFirstDifference set, the first one ends the comparison with false.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class XsdComparedRestriction extends XsdComparedExtension {

	// ****** Private attribute declarations ******

	private XsdRestriction restriction = null;

	// --------------------------------------------------------------------------------------------------------

	// ****** Constructors ******

	XsdComparedRestriction() {
	}

	/**
	 * The restriction is kept in a typed field as well as passed to the superclass, so the
	 * overrides can read base type and facets without a cast.
	 */
	XsdComparedRestriction(XsdRestriction restriction) {
		super(restriction);
		this.restriction = restriction;
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** Package private methods ******

	@Override
	boolean compareRestrictionSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		// rc collects the outcome so that, without stopAtFirstDifference, both checks still run
		// and report before the combined result is returned.
		boolean rc = true;
		// test baseSimpleType
		if (!XsdComparator.testStructuralIdentity2(result, restriction.getBaseSimpleType(), ((XsdRestriction) secondNode).getBaseSimpleType(), stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// test facet list
		if (!compareFacets(result, restriction, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		return rc;
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** private methods ******

	private boolean compareFacets(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		List<XsdFacet> facets = ((XsdRestriction) firstNode).getFacets();
		// Copies the second node's facets so matched entries can be removed without touching the
		// node's own list; what is left after the first loop is exactly the second-node facets
		// that found no partner.
		List<XsdFacet> secondList = new ArrayList<XsdFacet>(((XsdRestriction) secondNode).getFacets());
		boolean rc = true;
		secondList = new ArrayList<XsdFacet>(secondList); // used as a kind of copy
		// Two facet-free restrictions are equal here without any further work.
		if (facets.size() == 0 && secondList.size() == 0) {
			return true;
		}
		// test if for each facet of the first node there is a correspondent facet in the second node
		for (int i = 0; i < facets.size(); i++) {
			XsdFacet facet = facets.get(i);
			boolean found = false;
			for (int j = 0; j < secondList.size(); j++) {
				XsdFacet xsdFacet = secondList.get(j);
				if (xsdFacet.getFacetName().equals(facet.getFacetName())) {
					// Removing during the inner loop is harmless because the loop breaks right
					// after the match.
					secondList.remove(xsdFacet);
					found = true;
					// test if second facet corresponds to first one
					if (!XsdComparator.testStructuralIdentity2(result, facet, xsdFacet, true, comparisonFeatures)) {
						rc = false;
						if (stopAtFirstDifference) return false;
					}
					break;
				}
			}
			if (!found) {
				rc = false;
				// Unpaired first-node facets are reported with true and their name and value; the
				// last loop reports second-node leftovers with false.
				XsdComparatorHelper.addMessageWrongListItem(result, firstNode, secondNode, true, facet.getFacetName(), facet.getFacetValue());
				if (stopAtFirstDifference) return false;
			}
		}
		// remaining facets of second node have no correspondence in the first node
		for (int i = 0; i < secondList.size(); i++) {
			rc = false;
			XsdFacet facet = secondList.get(i);
			XsdComparatorHelper.addMessageWrongListItem(result, firstNode, secondNode, false, facet.getFacetName(), facet.getFacetValue());
			if (!rc && stopAtFirstDifference) return false;
		}
		return rc;
	}

} // end of the class
