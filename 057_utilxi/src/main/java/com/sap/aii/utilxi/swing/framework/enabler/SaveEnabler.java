/*
 * Enables saving only when the target container of the window manager's default execution context
 * holds a document with unsaved modifications.
 */
package com.sap.aii.utilxi.swing.framework.enabler;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/** enabler for the Save command */
public class SaveEnabler extends Command.Enabler {
	public boolean isEnabled(){
		// get default context
		IExecutionContext ctx=Application.getInstance().getWindowManager().getDefaultExecutionContext(null);
		DocumentContainer currentDc=ctx.getTargetDC();
		// A missing container or document counts as nothing to save, so the command stays
		// disabled.
		if (currentDc!=null && currentDc.getDocument()!=null && currentDc.getDocument().isModified())
			return true;
		else return false;
	}
}
