package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AbstractFunctionWrapper;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * <i>IsXsiNil</i> tells whether its argument is the xsi:nil marker; a <i>null</i> argument gives <i>null</i>
 * 
 */
public class IsXsiNil extends AbstractFunctionWrapper {

	/**
	 * @param _global
	 */
	public IsXsiNil(GlobalContainer _global) {
		super(_global);
	}

	protected void calculateCurrentValue() throws StreamTransformationException {
		// Null is checked first, so a missing value stays missing instead of becoming false.
		if (args[0].getValue() == null) {
			lastValue = null;
		} else {
			// Compares with the nil marker and gives the result as a Bool string.
			lastValue = Bool.toString("_!xSi#NiL$_".equals(args[0].getValue()));
		}
	}
}
