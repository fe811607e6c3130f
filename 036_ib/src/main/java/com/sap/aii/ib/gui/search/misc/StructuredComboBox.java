package com.sap.aii.ib.gui.search.misc;

import javax.swing.JComboBox;

/**
 * Combo box whose list is structured into groups by {@link ListSeparator} items. A separator
 * can't be selected: choosing one keeps the previous selection.
 */
public class StructuredComboBox extends JComboBox {

	private static final long serialVersionUID = 42L;

	/**
	 * Ignored without calling super, so no selection event fires and the previous item stays
	 * selected.
	 */
	public void setSelectedItem(Object anObject) {
		if (anObject instanceof ListSeparator) {
			return;
		}
		super.setSelectedItem(anObject);
	}
}
