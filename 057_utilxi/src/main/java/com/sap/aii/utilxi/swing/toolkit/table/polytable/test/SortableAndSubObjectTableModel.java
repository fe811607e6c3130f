/*
 * Forwards each sub-object, detail, tooltip, copy/paste and group-header call to the inherited
 * origModel by casting it to the matching interface; a wrapped model lacking that interface fails
 * with ClassCastException when the call is made. Calls that take a TableSelection first rewrite
 * that selection in place through translateRowIndices. Paste calls also build a new paste location
 * whose row goes through getRealRow. Methods that take only a column, group or plain row index
 * pass their arguments through unchanged.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IGroupHeaderTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IToolTipTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * Sortable table model that delegates the functionality of ISubObjectTableModel, IDetailTableModel,
 * IToolTipTableModel, ICopyPasteTableModel and IGroupHeaderTableModel to the wrapped model,
 * translating sorted row indices into the wrapped model's indices.
 * <br><br>
 * <b>Attention:</b> When using it, make sure the model specified in the constructor actually
 * implements the functionality you are trying to access.
 */
//--------------------------------------------------------------------------------------------------------------------
//----------------------------------------------  class definition  --------------------------------------------------
public class SortableAndSubObjectTableModel extends SortableObjectTableModel
			implements IEditableTableModel, ISubObjectTableModel, IDetailTableModel, IToolTipTableModel, ISortableTableModel, ICopyPasteTableModel, IGroupHeaderTableModel {

	public SortableAndSubObjectTableModel(ObjectTableModel model, int[] sortableColumns) {
		// The sortable columns are handed to the base class; the wrapped model must also implement
		// each interface whose methods are used here.
		super(model, sortableColumns);
	}
	//--------------------  IGroupHeaderTableModel  --------------------
	public ISubObjectGroup[] getHeaderGroups() {
		// Groups are defined by column, and sorting reorders only rows, so nothing needs
		// translating here.
		return ((IGroupHeaderTableModel) origModel).getHeaderGroups();
	}
	//--------------------  ISubObjectTableModel  --------------------
	public ISubObjectGroup[] getSubObjectGroups() {
		return ((ISubObjectTableModel) origModel).getSubObjectGroups();
	}
	public ISubObjectGroup getSubObjectGroup(int column) {
		return ((ISubObjectTableModel) origModel).getSubObjectGroup(column);
	}
	public Object getSubObjectAt(int row, ISubObjectGroup group) {
		// Unlike the selection-based methods, the row is passed on as given, without getRealRow.
		return ((ISubObjectTableModel) origModel).getSubObjectAt(row, group);
	}
	public void setSubObjectAt(Object obj, int row, ISubObjectGroup group) {
		((ISubObjectTableModel) origModel).setSubObjectAt(obj, row, group);
	}
	public boolean isPartOfSubObject(int column) {
		return ((ISubObjectTableModel) origModel).isPartOfSubObject(column);
	}
	public void deleteSubObjectAt(int row, ISubObjectGroup group) {
		((ISubObjectTableModel) origModel).deleteSubObjectAt(row, group);
	}
	//--------------------  IDetailTableModel  -------------------
	public boolean supportsDetail(TableSelection cells) {
		// The selection is translated in place before delegating, so the wrapped model sees rows
		// in its own order.
		translateRowIndices(cells);
		return ((IDetailTableModel) origModel).supportsDetail(cells);
	}
	public TableModel getDetails(TableSelection cells) {
		translateRowIndices(cells);
		return ((IDetailTableModel) origModel).getDetails(cells);
	}
	//--------------------  IToolTipTableModel  --------------------
	public TableModel getToolTip(TableCell cell, TableSelection selectedCells, int[] visibleColumns) {
		translateRowIndices(selectedCells);
		// Only the selection is translated; the cell and the visible columns are passed on
		// unchanged.
		return ((IToolTipTableModel) origModel).getToolTip(cell, selectedCells, visibleColumns);
	}
	//--------------------  ICopyPasteTableModel  -----------------
	public boolean canCut(TableSelection cells) {
		// Each of these calls translates the selection it receives, so it must get a selection
		// still in sorted-view terms.
		translateRowIndices(cells);
		return ((ICopyPasteTableModel) origModel).canCut(cells);
	}
	public boolean canCopy(TableSelection cells) {
		translateRowIndices(cells);
		return ((ICopyPasteTableModel) origModel).canCopy(cells);
	}
	public boolean canPaste(IPasteLocation pasteLocation, String className, String name) {
		translateRowIndices(pasteLocation.getTableSelection());
		// A negative row location means paste into the selection and is kept as it is; for
		// example, -1 stays -1. Only real row positions go through getRealRow.
		int ri = pasteLocation.getRowLocation() >= 0 ? getRealRow(pasteLocation.getRowLocation()) : pasteLocation.getRowLocation();
		// The caller's location is left as it was; a new one carries the translated selection, the
		// translated row and the unchanged column.
		IPasteLocation transformedPasteLocation = Factory.createPasteLocation(pasteLocation.getTableSelection(),
				  ri, pasteLocation.getColumnLocation());
		return ((ICopyPasteTableModel) origModel).canPaste(transformedPasteLocation, className, name);
	}
	public ICcpData[] copy(TableSelection cells) {
		translateRowIndices(cells);
		return ((ICopyPasteTableModel) origModel).copy(cells);
	}
	public ICcpData[] cut(TableSelection cells) {
		translateRowIndices(cells);
		return ((ICopyPasteTableModel) origModel).cut(cells);
	}
	/**
	 * The paste start and end hooks do nothing and are not forwarded to the wrapped model.
	 */
	public void pasteStarts() {
		// nothing
	}
	public void pasteEnded() {
		// nothing
	}
	public void paste(IPasteLocation pasteLocation, Serializable obj) {
		translateRowIndices(pasteLocation.getTableSelection());
		// Here the row location goes through getRealRow whether or not it is negative, unlike in
		// canPaste.
		IPasteLocation transformedPasteLocation = Factory.createPasteLocation(pasteLocation.getTableSelection(),
				  getRealRow(pasteLocation.getRowLocation()), pasteLocation.getColumnLocation());
		((ICopyPasteTableModel) origModel).paste(transformedPasteLocation, obj);
	}
	//---------------------  protected methods ---------------------
	/**
	 * Make sure the TableSelection object passed in here is expressed in real index terms.
	 */
	protected void translateRowIndices(TableSelection ts) {
		// The row array is rewritten and stored back with setRows, so the caller's TableSelection
		// holds wrapped-model rows afterwards; passing the same selection in twice translates it
		// twice.
		int[] rows = ts.getRows();
		for (int i = 0; i < rows.length; ++i) {
			rows[i] = getRealRow(rows[i]);
		}
		ts.setRows(rows);		
	}
		
}
