/*
 * Enables its command only while the application holds at least two document containers; with zero
 * or one it reports disabled.
 */
package com.sap.aii.utilxi.swing.framework.enabler;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;

/** enabler for the CloseAllOther command */
public class CloseAllOtherEnabler extends Command.Enabler {
	public boolean isEnabled(){
		return(Application.getInstance().getDocumentContainers().length>1);
	}
}
