/*
 * Allows the changelist check only when the inherited check command is enabled, a target container
 * exists and its view holds a changelist document in the OPEN state.
 */
package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.gui.editor.CheckObjectCommand;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.View;

/**
 * Command to check changelist
 */
public class CheckChangelistCommand extends CheckObjectCommand {
	public boolean isEnabled () {
		if ( super.isEnabled() ) {
			DocumentContainer dc = getTargetDC();
			if ( dc == null ) {
				return false;
			}
			
			View vw = dc.getView();
			// The cast expects the view's document to be a ChangeListDocument; a null document
			// disables the command.
			ChangeListDocument doc = (ChangeListDocument) vw.getDocument();
			return (doc != null) && (EChangeListState.OPEN.equals(doc.getState()));
		}
		return false;
	}
}
