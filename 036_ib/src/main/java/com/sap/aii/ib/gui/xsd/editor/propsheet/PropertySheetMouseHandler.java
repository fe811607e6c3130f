package com.sap.aii.ib.gui.xsd.editor.propsheet;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Implements knowledge on how to react on mouse clicks in the property sheet. 
 *
 */
public class PropertySheetMouseHandler extends MouseAdapter {
	
	PropertySheetWrapper propertySheet;
	PropertySheetPopupMenu popupMenu;
	public PropertySheetMouseHandler(PropertySheetWrapper propertySheet, PropertySheetPopupMenu popupMenu) {
		this.propertySheet = propertySheet;
		this.popupMenu = popupMenu;
	}
	/**
	 * Called whenever a mouse button is pressed and released.
	 * Used to display the popup menu (when right-clicked)
	 * and to handle double clicks.
	 */
	public void mouseClicked(MouseEvent e) {
		// Converts to panel coordinates because the listener may sit on the viewport, not the
		// panel.
		Point location = SwingUtilities.convertPoint((Component)e.getSource(), e.getX(), e.getY(), propertySheet.getPanel());
		
		// A right single click opens the popup; two or more clicks of any button count as a double
		// click.
		if (e.getClickCount() == 1 &&
			SwingUtilities.isRightMouseButton(e)) {
			showPopup(location);
		} else if (e.getClickCount() >= 2){
			doubleClickActionPerformed(location);
		}
	}
	
	
	private void doubleClickActionPerformed(Point location) {
		// double clicks are currently ignored
	}
	/**
	 * Displays the popup menu on the given location.
	 * 
	 * @param location
	 */
	private void showPopup(Point location) {
		// Any failure while showing the menu is only printed, so a click never throws into the
		// event thread.
		try {
			
			// Passing false hides disabled items, such as expand on a fully expanded tree.
			popupMenu.configureDisplay(false);
			popupMenu.show(propertySheet.getPanel(), (int)location.getX(), (int)location.getY());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	
}
