package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

/**
 * IResIterator extends CommonIResIterator by the possibility to set
 * other iterators as arguments
 */
public interface IResIterator extends CommonIResIterator {

	/**
	 * Values an all-constant outermost iterator yields before AResIterator forces a context
	 * change.
	 */
	public final static int MAX_CONSTANTS = 10000;
	/**
	 * Parameter key that setArgument puts on every argument iterator.
	 */
	public final static String NOT_LAST = "notLast";

	public void setArgument(int pin, IResIterator arg);
}
