/*
 * Serializes a date pattern as a string, defaulting to day/month/year order.
 */
package com.sap.aii.ib.bom.flib.typeser;

public class DateFormatParamSerializer extends StringParamSerializer {

	public Object defaultValue() {
		return "dd/MM/yyyy"; //$NON-NLS-1$
	}

}
