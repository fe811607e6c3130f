package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

/**
 * Action that collapses the link control.
 * Use {@link LinkControl#activateOperation(int, boolean, boolean) activateOperation} to
 * enable/disable this action.
 *
 */
public class XlcCollapseAction extends XlcAction
{

	private static final long serialVersionUID = 42L;

	public XlcCollapseAction(LinkControl linkControl)
	{
		super(linkControl);
		// The id reported to the listeners below must stay equal to this one.
		actionId = 9;

		//initialize link data
		try{
			ActionInfoFactory.getInstance().setActionProperties("LINK", "COLLAPSE", this, BabelMessage.getLocale());
		}catch (Exception ex) {
			linkControl.showException(ex);
		}
	}

	/**
	 * Forwards the call to the {@link LinkControl#setCollapsed()}
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Listeners are notified only after the control has collapsed.
		linkControl.setCollapsed();
		fireOperationPerformed(9);
	}
}
