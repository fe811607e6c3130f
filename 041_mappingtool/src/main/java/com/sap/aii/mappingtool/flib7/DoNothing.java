package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Does not perform any changes and returns in function <i>getValue()</i> result of its first argument<br/>
 */
public class DoNothing extends AResIterator {

	/**
	 * Forwards requests to its sole argument<br/>
	 * @param _global
	 */
	public DoNothing(GlobalContainer _global) {
		// The argument count is left to the superclass default.
		super(_global);
	}

	/**
	 * Forwards requests to first argument<br/>
	 * 
	 * @param argCount
	 * @param _global
	 */
	public DoNothing(int argCount, GlobalContainer _global) {
		// argCount lets callers declare more pins, but only the first one is read.
		super(argCount, _global);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#getValue()
	 */
	public Object getValue() throws StreamTransformationException {
		return args[0].getValue();
	}
}
