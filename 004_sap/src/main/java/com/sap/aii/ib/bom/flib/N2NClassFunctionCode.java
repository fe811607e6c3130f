/*
 * A FunctionCodeRefClass subtype that adds only a public no-argument constructor.
 */
package com.sap.aii.ib.bom.flib;

public class N2NClassFunctionCode extends FunctionCodeRefClass {

	public N2NClassFunctionCode() {
	}

}
