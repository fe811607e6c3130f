/*
 * Copies the link control's data through its drag data source and then reports operation 0 to
 * listeners; the constructor loads the action's display properties under the LINK and COPY keys.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.event.ActionEvent;

public class XlcCopyAction extends XlcAction
{
	private static final long serialVersionUID = 42L;
					
	public XlcCopyAction(LinkControl linkControl)
	{
		super(linkControl);
		actionId = 0;
		try{
			ActionInfoFactory.getInstance().setActionProperties("LINK", "COPY", this, BabelMessage.getLocale());
		}catch (Exception ex) {
			linkControl.showException(ex);			
		}
	}


	public void actionPerformed(ActionEvent e) {
		getDataSource().copyData();
		fireOperationPerformed(0); 			
	}
}
