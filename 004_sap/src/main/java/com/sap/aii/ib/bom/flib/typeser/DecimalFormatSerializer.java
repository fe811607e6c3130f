/*
 * Serializes a decimal format pattern as a string, defaulting to five integer and two fraction
 * digits.
 */
package com.sap.aii.ib.bom.flib.typeser;

public class DecimalFormatSerializer extends StringParamSerializer {

	public Object defaultValue() {
		return "00000.00"; //$NON-NLS-1$
	}

}
