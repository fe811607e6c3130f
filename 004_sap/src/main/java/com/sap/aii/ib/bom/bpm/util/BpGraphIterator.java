package com.sap.aii.ib.bom.bpm.util;

import java.util.Iterator;

/**
 * Iterates over the step instances of a graph of <code>BpStepTypeComplex</code>
 * instances rooted in a <code>BpStepTypeComplex</code> instance.
 * 
 */
public interface BpGraphIterator extends Iterator {

	/**
	 * Constant order index signalling that the steps in the branches of a step
	 * have to be iterated in the order, in which their start nodes are linked
	 * to that step.
	 */
	public static final int LEFT_ORDER = 0;

	/**
	 * Constant order index signalling that the steps in the branches of a step
	 * have to be iterated in the order, in which their end nodes are linked to
	 * that step.
	 */
	public static final int RIGHT_ORDER = 1;

	/**
	 * Updates the state of the iterator based on the current state of the
	 * iterated graph. This operation is required, if the iterated graph has
	 * changed from its original state, since the creation of the iterator. A
	 * refresh implies a reset of the cursor.
	 */
	public void refresh();
}
