/*
 * A menu item bound to an object type, whose label defaults to that type's label. Swing's
 * selection-change callback is relayed to its own MenuListener list as menuSelected or
 * menuDeselected, which lets SHComboMenu track the highlighted item.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class SHMenuItem extends JMenuItem {

    /**
     * Listener list fed only by fireMenuSelectionChanged.
     */
    private List<MenuListener> menuListeners = new ArrayList<MenuListener>();

	private XiTypeId objectType;

	public SHMenuItem(XiTypeId objectType) {
		this(TypeServiceProvider.getTypeService().getTypeInformation(objectType).getLabel().toString(), objectType);
	}
	
	public SHMenuItem(String label, XiTypeId objectType) {
		super(label);
		this.objectType = objectType;
	}
	
	public XiTypeId getObjectType() {
		return objectType;
	}
	
	/**
	 * Returns the label for the bound type, which may differ from the visible item text. For
	 * example, an "all types" item bound to a parent type yields that parent's plural caption.
	 */
	public String getTypeLabel() {
		if (XiTypeCategory.MetaTypeToTypeMap.isParentType(objectType)) {
			return XiItemServiceProvider.getXiItemService().getTypeXiItem(objectType, "").getPresentationSet().getPluralCaption();
		} else {
			return getTypeLabel(objectType);
		}
	}
	
	public static String getTypeLabel(XiTypeId objectType) {
		return TypeServiceProvider.getTypeService().getTypeInformation(objectType).getLabel().toString();
	}
	
	/**
	 * Swing calls this when the item enters or leaves the menu selection path; the superclass runs
	 * first, then the listeners.
	 */
	public void menuSelectionChanged(boolean isIncluded) {
		super.menuSelectionChanged(isIncluded);
		fireMenuSelectionChanged(isIncluded);
	}
	
	private void fireMenuSelectionChanged(boolean included) {
		int n = menuListeners.size();
		for (int i = 0; i < n; ++i) {
			MenuListener listener = menuListeners.get(i);
	        MenuEvent event = new MenuEvent(this);
			if (included)
				listener.menuSelected(event);
			else
				listener.menuDeselected(event);
		}
	}
	
	public void addMenuListener(MenuListener listener) {
		menuListeners.add(listener);
	}
    
    public String toString() {
        return "SHMenuItem for XiTypeId " + objectType;
    }

}
