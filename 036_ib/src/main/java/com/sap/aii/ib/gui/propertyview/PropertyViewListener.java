package com.sap.aii.ib.gui.propertyview;

import com.sap.aii.ib.bom.gen.property.Property;

/**
 * Listener that is informed about changes and invalid input made
 * in the property view.
 *
 */
public interface PropertyViewListener
{
	/**
	 * This event is fired as soon as property changes
	 * are made on the GUI.
	 *
	 * @param aProperty - the property that is changed.
	 */
	void PropertyChanged(Property aProperty);

	/**
	 * Called to save the state of the property view for the given property.
	 *
	 * @param aProperty the property whose view state is saved.
	 * @param swapOutPath flag passed on by the caller.
	 */
	void savePropertyViewState(Property aProperty, boolean swapOutPath);

	/**
	 * This is the place to react on wrong user input in the cell editor of the
	 * table.
	 *
	 * @param aProperty the property whose value in the table has changed.
	 * @param newValue the new property value that has been set.
	 * @param oldValue the old value.
	 */
	void invalidValueFound(Property aProperty, Object newValue, Object oldValue);

}
