/*
 * Clears the first selected cell by replacing the whole sub-object of that row's group. An
 * XiReference becomes an empty reference with the same type id; any other object becomes null.
 * Editing is stopped before the model is written.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;

/**
 * This is the class TableClearGroupAction.
 *
 *  action handler for clear button in the table model
 */
public class TableClearGroupAction extends TableClearAction {

	private static final long serialVersionUID = 42L;

	/**
	 * Executes the action.
	 */
	public void executeF4Help() {
		if (table == null) {
			return;
		}
		ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) table.getModel();
		int[] rowIndices = table.getSelectedRows();
		int[] colIndices = table.getSelectedColumns();
		if (rowIndices.length < 1 || colIndices.length < 1) {
			return;
		}
		int row = -1;
		int column = -1;
		Object theObject;
		XiReference ref;
		row = rowIndices[0];
		column = colIndices[0];
		// The view column is mapped to a model index before the group lookup, because groups are
		// keyed by model column.
		column = table.getColumnModel().getColumn(column).getModelIndex();
		ISubObjectGroup group = refModel.getSubObjectGroup(column);
		theObject = refModel.getSubObjectAt(row, group);
		if (theObject instanceof XiReference) {
			ref = (XiReference) theObject;
			ref = ReferenceHelper.createEmptyReference(ref.getTypeId());
			theObject = ref;
		} else {
			theObject = null;
		}

		// The row always comes from the selection, so it is not negative here. A null group means
		// nothing is written.
		if (row >= 0 && group != null) {
			table.stopEditing();
			refModel.setSubObjectAt(theObject, row, group);
		}
	}
}
