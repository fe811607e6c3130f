package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

/**
 * Adds argument wiring; in AResIterator, setting a pin beyond the current count grows the argument
 * array.
 */
public interface IResIterator extends CommonIResIterator {

	/**
	 * Sets the argument at the given position.
	 * @param pin	the argument number
	 * @param arg	the argument iterator
	 */
	public void setArgument(int pin, IResIterator arg);
}
