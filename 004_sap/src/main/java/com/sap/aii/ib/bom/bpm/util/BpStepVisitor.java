package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.bpm.BpStepType;

/**
 * I assist in decoupling an object structure from operations that manipulate
 * the elements of that object structure. An object structure accepts visitors
 * and calls back with the element to be processed; the visitor decides which
 * concrete operation is applied to that element.
 * <p>
 * The intention (GoF) is to enable the addition or the amendment of behaviour to
 * the elements of a collaborating object structure without changing the
 * classes of the collaborating object structure.
 * 
 */
public interface BpStepVisitor {

	/**
	 * Receives a call from the element structure.
	 * 
	 * @param step
	 *            object from the collaborating element structure
	 */
	public void visit(BpStepType step);

}
