package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;

import java.util.Vector;

/**
 * Agent for a table whose check box column (the first column) marks the rows to work on: it
 * offers an action that checks all rows, or unchecks them when all are checked. The action is
 * enabled while the table is.
 */
public class CheckboxColumnAgent extends AbstractTableAgent {

	/** The model column of the check boxes; no initializer, since createActions runs first. */
	protected int checkboxColumn;

	protected CheckboxToggleAllAction toggleAction;

	public boolean canReset() {
		return true;
	}

	protected void createActions() {
		// A new list, so the toggle is this agent's only action.
		actions = new Vector<ITableAction>();
		// The action keeps the column value it gets here; later changes to checkboxColumn do not
		// reach it.
		toggleAction = new CheckboxToggleAllAction(this, checkboxColumn);
		actions.add(toggleAction);
	}

	public void updateActionEnabling() {
		super.updateActionEnabling();
		// Either may still be null; the action then keeps its enabled state.
		if (toggleAction != null && table != null) {
			toggleAction.setToggleEnabled(table.isEnabled());
		}
	}
}
