/*
 * Opens the link control's context menu at the control's own location when triggered; errors while
 * loading its properties or showing the menu are passed to the link control's showException rather
 * than thrown.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Link action to open the context menu
 *
 */
public class XlcContextMenuAction extends XlcAction
{
	
	private static final long serialVersionUID = 42L;
	
	public XlcContextMenuAction(LinkControl linkControl)
	{
		super(linkControl);
		try{
			ActionInfoFactory.getInstance().setActionProperties("GENERAL", "SHOW_CTX_MENU", this, BabelMessage.getLocale());
		}catch (Exception ex) {
	        linkControl.showException(ex);    
	    }
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try{
			LinkControl xlc = linkControl; 
			Point location = xlc.getBounds().getLocation();
			// XlcContextMenu.show first hides disabled items and then moves the point so the menu
			// fits on screen.
			getContextMenu().show(xlc, (int)location.getX(), (int)location.getY());
		}catch (Exception ex){
			linkControl.showException(ex);
		}
	}
}
