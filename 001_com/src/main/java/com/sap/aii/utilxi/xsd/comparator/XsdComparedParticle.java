/*
 * Compares a particle with a second node of the same class in two stages: the occurrence bounds
 * first, then a particle-specific part. The default specific part compares the child element lists
 * through XsdComparatorHelper.compareElementList. Subclasses such as XsdComparedGroup override
 * compareParticleSpecifity and reach the wrapped particle through getParticle. Every step reports
 * into the same CheckMessage and follows stopAtFirstDifference.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdSequence;

import java.util.Map;

class XsdComparedParticle extends XsdComparedNode {
  
  private XsdParticle particle;

  XsdComparedParticle() {
    super();
  }

  XsdComparedParticle(XsdParticle particle) {
    super(particle); // just for test, if node is not null
    this.particle = particle;
  }

// used by inheritors
  XsdParticle getParticle() {
    return particle;
  }

// compare specifity
  @Override // XsdComparedNode
  boolean compareSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean rc = true;

    // The occurs check runs first, so with stopAtFirstDifference set, a minOccurs or maxOccurs
    // mismatch skips the particle-specific comparison.
    rc = compareParticleGeneric(result, secondNode, stopAtFirstDifference);
    if (!rc && stopAtFirstDifference) return false;

    if (!compareParticleSpecifity(result, secondNode, stopAtFirstDifference, comparisonFeatures))
      rc = false;
      
    return rc;
  }

// compare particle specifity
  boolean compareParticleSpecifity(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference,
        Map<String,Map<String,Boolean>> comparisonFeatures) {
    boolean useResolvedNames =
      XsdComparatorHelper.getComparisonFeature(comparisonFeatures,
        "commonFeatures", "useResolvedNames");
    // The boolean argument tells the helper whether the first particle is an XsdSequence; other
    // kinds of particle pass false.
    return XsdComparatorHelper.compareElementList(result,
        particle, secondNode, particle instanceof XsdSequence,
        stopAtFirstDifference, comparisonFeatures, useResolvedNames);
  }

// compare particle attributes
  boolean compareParticleGeneric(
        CheckMessage result,
        XsdNode secondNode,
        boolean stopAtFirstDifference) {
    boolean rc = true;

    // Both bounds are compared through compareOccurences. The cast assumes that the second node
    // shares the first node's class, which compareNodes checks beforehand.
    if (!XsdComparatorHelper.compareOccurences(result,
        particle, secondNode, particle.getMinOccurs(), ((XsdParticle) secondNode).getMinOccurs(),
        "minOccurs")) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }

    if (!XsdComparatorHelper.compareOccurences(result,
        particle, secondNode, particle.getMaxOccurs(), ((XsdParticle) secondNode).getMaxOccurs(),
        "maxOccurs")) {
      rc = false;
      if (!rc && stopAtFirstDifference) return false;
    }
    
    return rc;
  }

}
