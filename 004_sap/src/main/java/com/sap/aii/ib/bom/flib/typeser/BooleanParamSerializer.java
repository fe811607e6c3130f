/*
 * Supplies a boolean parameter as text whose default is "false".
 */
package com.sap.aii.ib.bom.flib.typeser;

public class BooleanParamSerializer extends StringParamSerializer {

	public Object defaultValue() {
		return "false"; //$NON-NLS-1$
	}

}
