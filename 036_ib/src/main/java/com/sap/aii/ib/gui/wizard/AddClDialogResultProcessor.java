package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * This basically is an implemenmtation of the Strategy pattern.
 * An implementation of this interface can be set on the AddClDialog
 * to process/filter the result before it is stored in the originator of the dialog 
 */
public interface AddClDialogResultProcessor {

	/**
	 * Process anf filter as required and return the result
	 * 
	 * @param refs the rsult retrieved from managing the dialog
	 * @return the modified original result
	 */
	public XiReference[] processResult(XiReference[] refs);

}
