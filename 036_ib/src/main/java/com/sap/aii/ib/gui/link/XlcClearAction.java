package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Action that clears the link control.
 * Use {@link LinkControl#activateOperation(int, boolean, boolean) activateOperation} to
 * enable/disable this action.
 * </br>
 * Optionally a keyboard accelerator can be defined, using standard setAccelerator method
 * of the Action interface.
 *
 */
public class XlcClearAction extends XlcAction
{

	private static final long serialVersionUID = 42L;
	
	public XlcClearAction(LinkControl linkControl)
	{
		super(linkControl);
		// Id 5 is the operation StdLinkControl activates as clear; the id passed to the listeners
		// below must stay equal to it.
		actionId = 5;

		//initialize link data
		try{			
			ActionInfoFactory.getInstance().setActionProperties("LINK", "CLEAR", this, BabelMessage.getLocale());
		}catch (Exception ex) {
			linkControl.showException(ex);			
		}
	}

	/**
	 * Clears the link control and notifies the listeners.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// The control is emptied before the listeners hear of it, so they see the cleared state.
		linkControl.setEmpty();
		fireOperationPerformed(5);
	}
}
