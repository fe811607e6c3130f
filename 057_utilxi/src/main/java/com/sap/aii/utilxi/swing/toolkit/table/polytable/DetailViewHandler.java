/*
 * Shows a detail popup menu at a screen-adjusted point relative to an invoker component, and
 * switches Swing tool tips off application-wide while the popup is visible. Tool tips are toggled
 * only when the handler is registered as the popup's listener, which only the two-argument
 * constructor does.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DetailViewHandler implements PopupMenuListener{

	protected Component invoker;
	protected JPopupMenu detailViewPopup;
	
	public DetailViewHandler(Component invoker, JPopupMenu detailViewPopup){
		this.invoker = invoker;
		this.detailViewPopup = detailViewPopup;
		
		this.detailViewPopup.addPopupMenuListener(this);
	}
	
	/**
	 * Leaves the invoker unset and does not register as a popup listener, so tool tips stay on
	 * while the popup shows; call setInvoker before showPopup.
	 */
	public DetailViewHandler(JPopupMenu detailViewPopup){
		this.detailViewPopup = detailViewPopup;
	}
	
	public void setInvoker(Component invoker){
		this.invoker = invoker;
	}
	
	/**
	 * Packing first makes the preferred size reflect the content before that size is used to fit
	 * the popup on the screen.
	 */
	public void showPopup(Point location){
		/* pack the popup */
		detailViewPopup.pack();
		
		/* adjust the popup to the screen dimensions */
		location = Guitilities.adjustLocationToScreen(location, invoker, detailViewPopup.getPreferredSize());
		
		/* show popup */
		detailViewPopup.show(invoker, (int)location.getX(), (int)location.getY());
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuCanceled(PopupMenuEvent e){
		/* nothing */
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setEnabled(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e){
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setEnabled(false);
	}
		

	
}
