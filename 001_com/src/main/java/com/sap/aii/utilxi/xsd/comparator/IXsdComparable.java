package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.Map;

/**
 * Implemented by the wrappers that XsdComparatorFactory creates, with the wrapped node as the
 * first side of the comparison.
 */
interface IXsdComparable {
	/**
	* Compares 2 XsdNode trees.
	* Appends found differences to a check message passed as parameter
	*
	* @param result the Check Message to be updated 
	*                        if a difference is found
	* @param secondNode the XsdNode to compare against the current node 
	* @param stopAtFirstDifference flag if first difference should lead to immediate return
	* @param comparisonFeatures Map containing sub-comparison features
	*
	* @return  <code>true</code> if both trees are equal, <code>false</code> otherwise
	*
	**/
	public boolean compareNodes(
		CheckMessage result,
		XsdNode secondNode,
		boolean stopAtFirstDifference,
		Map<String, Map<String, Boolean>> comparisonFeatures);
}
