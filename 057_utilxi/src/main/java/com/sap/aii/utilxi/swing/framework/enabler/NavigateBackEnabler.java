/*
 * Enables back navigation only when the navigation history's current entry is an active document
 * container and the history can step back.
 */
package com.sap.aii.utilxi.swing.framework.enabler;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.WindowManager;

/** enabler for the NavigateBack command */
public class NavigateBackEnabler extends Command.Enabler{
	/** if can go back */
	public boolean isEnabled(){
		WindowManager wm=Application.getInstance().getWindowManager();
		// The current history entry must be a DocumentContainer or null for this cast to succeed.
		DocumentContainer dc=(DocumentContainer)wm.getNavHistory().getCurrent();
		return wm.isDCActive(dc) && wm.getNavHistory().canGoBack();
	}
}
