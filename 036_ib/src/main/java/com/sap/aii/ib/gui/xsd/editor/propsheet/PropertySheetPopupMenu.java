package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class PropertySheetPopupMenu extends JPopupMenu {
	// locale specific resource bundle.
	public static final String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";
	
	// config data
	/** Actions to be used to create the menu items
	 * (key is the action command key, value is the action). */
	protected Map actions;
	
	/** Components of the menu whose visibility is configured by configureDisplay. */
	protected Vector components = new Vector();
	
	public PropertySheetPopupMenu(Map actions) {
		// A null map yields an empty menu instead of a NullPointerException.
		this.actions = actions == null ? new HashMap(): actions;
		
		initialize();
	}
	
	protected void initialize() {
		// Only the expand and collapse actions become menu items, in that order; other entries are
		// ignored.
		Object o = actions.get("expand");
		addMenuItem(o);
		
		o = actions.get("collapse");
		addMenuItem(o);
		
		
		/* Remove tooltip display from the menu items inside the
		 * the popup menu. Otherwise they appear for the item itself and also for the menu.
		 */
		for (int i = 0; i < getComponentCount(); i++){
			Component comp = getComponent(i);
			if (comp instanceof JMenuItem)
				((JMenuItem)comp).setToolTipText(null);
			// Every child is recorded, separators too, so configureDisplay can toggle them later.
			components.add(comp);
		}
		
		
		
		String accName = BabelMessage.createString(RB + "popup_name", new Object[0]);
		String accDescription = BabelMessage.createString(RB + "popup_quickinfo", new Object[0]);
		
		getAccessibleContext().setAccessibleName(accName);
		getAccessibleContext().setAccessibleDescription(accDescription);
	}
	
	/**
	 * Adds a menu item for the given object if it is a property sheet action.
	 */
	private void addMenuItem(Object o) {
		// Entries that are not property sheet actions, or are missing, add no item.
		if (o != null && o instanceof PropertySheetAction) {
			PropertySheetAction a = (PropertySheetAction)o;
			JMenuItem mi = new JMenuItem(a);
			
			KeyStroke ks = a.getAccelerator();
			if (ks != null) {
				mi.setAccelerator(a.getAccelerator());
			}
			
			add(mi);
		}
	}
	/** Overridden show method to keep the menu inside the screen.  @see javax.swing.JPopupMenu#show(java.awt.Component, int, int) */
	public void show(Component invoker, int x, int y) {
		// The preferred size is used so a click near a screen edge keeps the whole menu visible.
		Point newLocation = Guitilities.adjustLocationToScreen(new Point(x, y), invoker, getPreferredSize());
		super.show(invoker, (int)newLocation.getX(), (int)newLocation.getY());
	}
	
	/**
		 * Hides those items, which are not applicable. Does the whole configuration regardless
		 *  of current state.
		 */
	public void configureDisplay(boolean showDisabled) {
		// suppresses a leading separator unless disabled items are shown.
		boolean showSeparator = showDisabled;
		
		// A separator shows only if showDisabled is set or the item before it is enabled; with
		// items A enabled, separator, B disabled, the separator stays.
		Iterator iter = components.iterator();
		Object item = null;
		while (iter.hasNext()) {
			item = iter.next();
			if (item instanceof JMenuItem) {
				JMenuItem casted = (JMenuItem)item;
				casted.setVisible(casted.isEnabled() || showDisabled);

				// compute show separator as "showDisabled or the preceding item enabled".
				showSeparator = showDisabled || casted.isEnabled(); 
			} else if (item instanceof JPopupMenu.Separator) {
				JPopupMenu.Separator separator = (JPopupMenu.Separator)item;
				separator.setVisible(showSeparator);
				
				// each separator resets showSeparator to the common value (showDisabled)
				// to handle situations with more than 1 separator and two items separated by them.
				showSeparator = showDisabled; 
			}
		}
	}
}
