package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A component agent that coordinates the behavior of an editable table model with its
 * agent controlled table.
 * <br>
 * <b>Design Structure:</b><br>
 * EditableTableModelAgent<br>
 * <br>
 * Intended To Plug Into:ITableAgent<br>
 * <br>
 * Interacts With: IEditableTableModel<br>
 * <br>
 * Responsibilities:<br>
 *     - Changes table editability to match the editability of the table model.<br>
 * <br>
 * Dependent Objects:<br>
 *    IEditableTableModel<br>
 * <br>
 * 
 * Issues: should register a cell editor in order to respond to external changes?
 * 
 * @see IEditableTableModel
 */
public class EditableTableModelAgent extends AbstractTableModelAgent implements ChangeListener {

	protected IEditableTableModel editableModel;
	protected boolean isTableEditable;
		
	/**
	 * Always needed to reset to original state (model has not changed in anyway by this agent)
	 * @return always true
	 */
	public boolean canReset() {
		return true;
	}

	public void setup(PolyTable table, TableModel model) {
		if (model instanceof IEditableTableModel) {
			super.setup(table, model);
			// Remembers the table's prior editability so reset can restore it.
			isTableEditable=table.isEditable();
			
			editableModel=(IEditableTableModel)model;
			editableModel.addChangeListener(this);
			
			// Table editability is forced to match the model at setup, overriding what the table
			// had.
			table.setEditable(editableModel.isEditable());
		}
	}

	public void reset() {
		if (isSetup() && canReset()) {
			editableModel.removeChangeListener(this);
			table.setEditable(isTableEditable);
			
			// Called last because the base reset presumably clears table and model, which the
			// lines above still need.
			super.reset();  // must be called last!
		}
	}

	public Class getModelInterfaceType() {
		return IEditableTableModel.class;
	}

	/**
	 * A change in editability of the table model should always reset the table (allowing for editing).
	 * If the model is no longer editable, we also stop the current editing session by canceling any
	 * current cell editing immediately (by default, JTable only responds to changes in selection).
	 * <p>
	 * Editing may only proceed once the table has been properly reset (a change should only occur
	 * if the agent can properly reset). 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		Object src=e.getSource();
		if (src instanceof TableModel) {
			// do not cancel some else's editing session!
			if (!editableModel.isEditable() && table.isEditing()) {
				TableCellEditor editor=table.getCellEditor();
				if (editor != null) {

					// canceling causes problems for the clients (if invoked asynchronously), while the editingStopped event will
					// not be appropriate for some clients
					editor.cancelCellEditing();
				}
			}
			// Runs after any cancel so the table is never editable-flagged while an edit is open
			// against a read-only model.
			table.setEditable(editableModel.isEditable());
		}
	}
}
