package com.sap.aii.adapter.xi.routing.condition;

/**
 * Interface for all classes that execute an operator on two sets of input values
 *
 */
public interface ConditionOperator {

	/**
	 * Performs the operation implemented in this {@link ConditionOperator} 
	 * on the given input-sets.
	 * @param sideA
	 * 			The array containing values of the left extractor
	 * @param sideB
	 * 			The array containing values of the right extractor
	 * @return
	 * 			The result of this operation
	 */
	boolean execute(String [] sideA, String [] sideB);
}
