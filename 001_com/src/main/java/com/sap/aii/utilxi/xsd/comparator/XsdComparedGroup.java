/*
 * Compares a group particle with a second node of the same class. XsdComparedParticle first checks
 * minOccurs and maxOccurs, and then this override checks the group's ref and the particle nested
 * in the group. The ref check follows the useResolvedNames feature from the commonFeatures group.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;

import java.util.Map;

class XsdComparedGroup extends XsdComparedParticle {

  XsdComparedGroup() {
    super();
  }

  XsdComparedGroup(XsdParticle particle) {
    super(particle);
  }

// compare particle specifity
  @Override // XsdComparedParticle
  boolean compareParticleSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    boolean useResolvedNames =
      XsdComparatorHelper.getComparisonFeature(comparisonFeatures,
        "commonFeatures", "useResolvedNames");

    if (!XsdComparatorHelper.compareRefAttributes(result,
        getParticle(), secondNode,
        ((XsdGroup) getParticle()).getRef(), ((XsdGroup) secondNode).getRef(),
        "ref", useResolvedNames)) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    // The nested particles go through XsdComparator.testStructuralIdentity2 with the same result,
    // stop flag and features, so differences deep inside the group land in the same CheckMessage.
    if (!XsdComparator.testStructuralIdentity2(result,
        ((XsdGroup) getParticle()).getParticle(), ((XsdGroup) secondNode).getParticle(),
        stopAtFirstDifference, comparisonFeatures)) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    return rc;
  }
  
}
