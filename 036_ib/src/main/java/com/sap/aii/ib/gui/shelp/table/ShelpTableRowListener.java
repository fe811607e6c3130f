package com.sap.aii.ib.gui.shelp.table;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Double click event listener ensures that the appropriate actions are performed depending upon
 * whether the "select multiple" or the "select single" mode is in effect. In the former
 * mode a double click selects the row; in the latter the action given to this listener
 * is performed.
 *
 */
public class ShelpTableRowListener extends MouseAdapter {

	private JTable table;
	private ActionListener action;
	private SelectTableModel model;
	/**
	 * Last event handled; the identity check drops the same event object if it is delivered twice.
	 */
	private MouseEvent mevent = null;

	/**
	 * Constructor takes the corresponding table and action as input.
	 * 
	 * @param objectTable The JTable for which this action is performed.
	 * @param doubleClickAction The action to be performed on double click event.
	 *
	 */
	public ShelpTableRowListener(JTable objectTable, ActionListener doubleClickAction) {
		this.table = objectTable;
		this.action = doubleClickAction;
		this.model = (SelectTableModel) this.table.getModel();
	}

	/**
	 * To add custom action.
	 * 
	 * @param action the action to be performed.
	 */
	public void setRowSelectAction(ActionListener action) {
		this.action = action;
	}

	/** Mouse Listener method, handles double click.
	 * @param e is the MouseEvent on the object.
	 *
	 */
	public void mouseClicked(MouseEvent e) {

		//ignore the same event if it is delivered more than once:
		final MouseEvent event = e;
        if (event == mevent) {
            return;
        } else {
            mevent = event;
        }
		
		// Clicks are ignored while no results exist, which also skips the row lookup on an empty
		// table.
		if (!this.model.resultsAvailable()) {
			return;
		}
		final Point mousePosition = e.getPoint(); // get point where mouse event is clicked

		final int rowIndex = this.table.rowAtPoint(mousePosition); // get the row index
		final int columnIndex = this.table.columnAtPoint(mousePosition); // get the column index

		// In select mode a single click outside column 0 toggles the row; column 0 is left to the
		// checkbox editor.
		if (this.model.isShowSelect() && columnIndex > 0) {
			this.model.setSelected(rowIndex);
		}
		// double click on a row performs different operations depending upon nature of dialog.
		if (e.getClickCount() == 2) {
			if (this.model.isShowSelect()) {
				// A double click has already run the single-click branch, so it calls setSelected
				// a second time.
				this.model.setSelected(rowIndex);
			} else if (this.action != null) {
				// The action is given a null event, so it must not read from it.
				this.action.actionPerformed(null); // perform the action
			}
		}
	}
}
