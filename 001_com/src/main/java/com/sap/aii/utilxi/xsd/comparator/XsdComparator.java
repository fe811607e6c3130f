package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
* This class provides
* a method to compare to XsdNodes Tree structure.
*
**/

public class XsdComparator {

	/** 
	* Static key for common comparison features
	*/
	public static final String COMMON_FEATURES = "commonFeatures";

	/** 
	* Static key for USE_RESOLVED_NAMES feature
	*/
	public static final String USE_RESOLVED_NAMES = "useResolvedNames";

	/** 
	* Static key for specific comparison feature for XsdComplexType
	* Allows to ignore Annotation nodes
	*/
	public static final String DO_NOT_COMPARE_ANNOTATIONS = "doNotCompareAnnotations";

	/**
	 * Holds static methods only and is never instantiated.
	 */
	private XsdComparator() {
	}

	/**
	* Compares 2 XsdNode trees.
	*
	* @param firstNode the first XsdNode to compare
	* @param secondNode the second XsdNode to compare
	* @param stopAtFirstDifference flag if first difference should lead to immediate return
	*
	* @return the Check Message, if the trees are different,
	*                          <code>null</code> otherwise
	**/

	public static com.sap.aii.utilxi.misc.api.CheckMessage testStructuralIdentity(
															XsdNode firstNode,
															XsdNode secondNode,
															boolean stopAtFirstDifference) {
		return testStructuralIdentity(
			firstNode,
			secondNode,
			stopAtFirstDifference,
      null);
	}
	 
	/**
	* Compares 2 XsdNode trees with different comparison features.
	*
	* @param firstNode the first XsdNode to compare
	* @param secondNode the second XsdNode to compare
	* @param stopAtFirstDifference flag if first difference should lead to immediate return
	* @param comparisonFeatures Map containing sub-comparison features
	*
	* @return the Check Message, if the trees are different,
	*                          <code>null</code> otherwise
	**/

	public static com.sap.aii.utilxi.misc.api.CheckMessage testStructuralIdentity(
													XsdNode firstNode,
													XsdNode secondNode,
													boolean stopAtFirstDifference,
													Map<String, Map<String, Boolean>> comparisonFeatures) {
		// Two null nodes also yield this message, whereas testStructuralIdentity2 counts two nulls
		// as equal.
		if (firstNode == null || secondNode == null) {
			return new CheckMessage(new XsdCheckMessage(firstNode, secondNode, 
				RB_XsdComparator.NODES_MUST_BE_NOT_NULL));
		} else if (firstNode.equals(secondNode)) {
			return null;
		}

		boolean rc;
		CheckMessage result = new CheckMessage();
		rc = testStructuralIdentity2(
			result,
			firstNode, 
			secondNode, 
			stopAtFirstDifference,
			comparisonFeatures);
		if (rc) {
			return null;
		} else {
			// A failed comparison that recorded no messages is still reported as null, the same as
			// a match.
			if (result.size() > 0) {
				return result;
			}
			return null;
		}
	}

	/**
	* Compares 2 XsdNode trees.
	* Appends found differences to a check message passed as parameter
	*
	* @param result the Check Message to be updated 
	*                        if a difference is found
	* @param firstNode the first XsdNode to compare
	* @param secondNode the second XsdNode to compare
	* @param stopAtFirstDifference flag if first difference should lead to immediate return
	* @param comparisonFeatures Map containing sub-comparison features

	* @return  <code>true</code> if both trees are equal, <code>false</code> otherwise
	*
	**/
	static boolean testStructuralIdentity2(CheckMessage result,
 			XsdNode firstNode, 
 			XsdNode secondNode, 
 			boolean stopAtFirstDifference,
 			Map<String, Map<String, Boolean>> comparisonFeatures) {
		// Two nulls match; a single null is a difference and is recorded only when result is not
		// null.
		if (firstNode == null && secondNode == null) {
			return true;
		} else if (firstNode == null || secondNode == null) {
			if (result!=null) {
				result.add(new XsdCheckMessage(
					firstNode, secondNode, RB_XsdComparator.ONE_NODE_IS_NULL));			
			}
			return false;
		} else if (firstNode.equals(secondNode)) {
			return true;
	}

	IXsdComparable node = XsdComparatorFactory.createComparedInstance(firstNode);
	// A node type with no comparator wrapper is treated as identical to any second node and is not
	// examined further.
	if (node == null) {
		return true;
	}
	// Only the first node's type picks the comparator; a different type on the second node is for
	// the wrapper to detect.
	return node.compareNodes(
  		result,
  		secondNode,
  		stopAtFirstDifference,
			comparisonFeatures);
	}

}
