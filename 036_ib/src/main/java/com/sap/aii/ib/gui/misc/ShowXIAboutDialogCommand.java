/*
 * Opens the about dialog, owned by the execution context's dialog owner, showing the command's
 * short description, the application title without suffix and the application's instance id.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.ShowAboutDialogCommand;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

/**
 * Show the about dialog.
 * @see com.sap.aii.utilxi.swing.framework.cmd.ShowAboutDialogCommand
 *
 */
public class ShowXIAboutDialogCommand extends ShowAboutDialogCommand 
{
/**
 * Execute it.
 */ 
public void execute() throws ExecuteException
{
	// The cast assumes the running application instance is an ApplicationBase; any other type
	// throws ClassCastException.
	XiAboutDialog dlg = 
		new XiAboutDialog(	getContext().getDialogOwner(), getShortDescription(), 
							( (ApplicationBase) Application.getInstance() ).
								getApplTitleWithoutSuffix().toString(),
							ApplicationBase.instanceId); 
	Guitilities.packAndCenterDialog(dlg, false);
	dlg.show();
}
}
