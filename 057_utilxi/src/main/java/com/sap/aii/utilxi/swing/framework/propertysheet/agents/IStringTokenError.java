/*
 * Callback that receives details of a rejected keystroke.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

public interface IStringTokenError {
	public void tokenError(StringErrorInfo err);
}
