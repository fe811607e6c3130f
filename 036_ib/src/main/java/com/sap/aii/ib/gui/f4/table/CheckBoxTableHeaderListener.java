package com.sap.aii.ib.gui.f4.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This listener listens to the selection table in order to allow the button
 * in the table header be clicked. A click on the header of the first column
 * selects or deselects all entries, depending on the state of the button.
 */
final class CheckBoxTableHeaderListener extends MouseAdapter
		implements PropertyChangeListener {

	/** The table */
	private SelectionTable table;

	/** The renderer */
	private CheckBoxTableHeaderRenderer renderer;

	/**
	 * Constructor. Store the instances.
	 * 
	 * @param table
	 *            the selection table
	 * @param renderer
	 *            the table header renderer
	 */
	CheckBoxTableHeaderListener(SelectionTable table,
			CheckBoxTableHeaderRenderer renderer) {
		this.table = table;
		this.renderer = renderer;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the first column's header acts as the select-all/deselect-all button; clicks
		// elsewhere are ignored.
		if (table.columnAtPoint(e.getPoint()) == 0) {
			// Header of the first (ie. selection) column clicked:
			renderer.performButtonSelection();
		}
	}
	
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// Property names are matched exactly and must agree with what the table model fires; a
		// false new value leaves the button unchanged.
		if (propertyName.equals("Nothing currently selected")) { //$NON-NLS-1$
			// The new value must be a non-null Boolean, otherwise this throws.
			boolean nothingSelected = ((Boolean) evt.getNewValue()).booleanValue();
			if (nothingSelected) {
				// button to be changed from deselect all to select all
				renderer.setSelectAllButton(true);
			}
		}
		else if (propertyName.equals("Everything currently selected")) { //$NON-NLS-1$
			boolean everythingSelected = ((Boolean) evt.getNewValue()).booleanValue();
			if (everythingSelected) {
				// button to be changed from select all to deselect all
				renderer.setSelectAllButton(false);
			}
		}
	}

}
