package com.sap.aii.utilxi.swing.framework.enabler;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;

/** enabler for the CloseAll command */
public class CloseAllEnabler extends Command.Enabler {
	/** true if the current application state matches the state that enables command. */
	public boolean isEnabled(){
		// Enabled as soon as one document container is open; with none there is nothing to close.
		return((Application.getInstance().getDocumentContainers().length>0));
	}
}
