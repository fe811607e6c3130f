/*
 * Supplies a seven-column table model whose cells are all Strings, for exercising the poly-table
 * features: sub-object groups, details, tooltips, search help and copy/paste. Cells live in each
 * row entry's values array. Columns 0–3 form one group and 5–6 another, while column 4 belongs to
 * neither. Detail, tooltip and copy/paste first pick a group from the first or leftmost selected
 * column, then accept only one selected row whose columns match that group's columns in order, as
 * checked by isObjectSelection. Cut, copy and paste move a group's values as a String[] labelled
 * "TestSubObject", and every write fires a table event.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CcpDataImpl;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IGroupHeaderTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IToolTipTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class PolyTableTestTableModel extends AbstractObjectTableModel implements ISubObjectTableModel, IEditableTableModel, IDetailTableModel, IToolTipTableModel, ICopyPasteTableModel, IGroupHeaderTableModel {

	private static final long serialVersionUID = 42L;
	
	/**
	 * Returned as the fixed choice list for column 0 by getSearchHelpValuesForCellAt; the array
	 * itself is handed out, not a copy.
	 */
	protected String[] types = { "Message Interface", "Message", "FaultMessage", "Datatype", "RFC", "IDOC", "External Message" };
	
	public PolyTableTestTableModel() {
		// The 7 matches the seven column classes and column names set below.
		super(7);
		this.setColumnClasses(new Class[] { String.class, String.class, String.class, String.class, String.class, String.class, String.class });
		this.setColumnNames(new String[] { "ObjectType", "Name", "Namespace", "VersionContext", "Something Other", "Name", "Namespace" });
		// Each entry's string array is indexed by column, so it needs seven values to line up with
		// the column names.
		this.addRow(new _TestTableEntry(new String[] { "message", "name1", "namespace1", "swcv1", "xyz", "name2", "namespace2" }));
		this.addRow(new _TestTableEntry(new String[] { "datatype", "name3", "namespace3", "swcv2", "uvw", "name4", "namespace4" }));
		this.createRow();
	}

	
	// 0th column: object type
	// 1st column: name
	// 2nd column: namespace
	// 3rd column: version context
	// 4th column: something else
	// 5th column: name
	// 6th column: namespace
	
	// TableModel
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Every row must be a _TestTableEntry for this cast to succeed; createRowObject builds
		// rows of that type.
		_TestTableEntry entry = (_TestTableEntry) this.getRow(rowIndex);
		return entry.values[columnIndex];
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		_TestTableEntry entry = (_TestTableEntry) this.getRow(rowIndex);
		// A value that is not a String fails this cast with ClassCastException before anything is
		// stored, so no event fires.
		entry.values[columnIndex] = (String) aValue;
		// The event covers a single cell: from rowIndex to rowIndex, in columnIndex only.
		this.fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}
	
	// IEditableTableModel
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell is editable, including column 4, which is outside both groups.
		return true;
	}
	
	public Object createRowObject() {
		// Seven empty strings, one per column, so a new row never yields null from getValueAt.
		return new _TestTableEntry(new String[] { "", "", "", "", "", "", "" });
	}
	
	// ISubObjectTableModel
	
	private ISubObjectGroup firstGrp = new _MyObjectGroup("Some Object", new int[] { 0, 1, 2, 3 });
	/**
	 * Column 4 is in neither group, so the group lookup, isPartOfSubObject and copy/paste all
	 * treat it as standalone.
	 */
	private ISubObjectGroup secondGrp = new _MyObjectGroup("Another Object", new int[] { 5, 6 });
	
	class _MyObjectGroup implements ISubObjectGroup {
		private String title;
		private int[] columns;
		public _MyObjectGroup(String title, int[] columns) {
			this.title = title;
			this.columns = columns;
		}
		/**
		 * Returns the stored array itself, so a caller that changes it changes the group.
		 */
		public int[] getSubObjectColumns() { return this.columns; }
		public String getGroupTitle() { return this.title; }
		public int getColumnCount() { return this.columns.length; }
	}

	// IGroupHeaderTableModel
	
	public ISubObjectGroup[] getHeaderGroups() {
		return getSubObjectGroups();
	}
	
	
	public ISubObjectGroup[] getSubObjectGroups() {
		// A fresh array on each call, but always the same two group instances, so groups can be
		// compared by identity.
		return new ISubObjectGroup[] { this.firstGrp, this.secondGrp };
	}
	
	public ISubObjectGroup getSubObjectGroup(int column) {
		// These ranges mirror the column arrays of firstGrp and secondGrp. For example, column 2
		// gives firstGrp, while 4 or 7 gives null. If a group's columns change, this method and
		// isPartOfSubObject must change with them.
		if (column >= 0 && column <= 3) {
			return this.firstGrp;
		}
		if (column >= 5 && column <= 6) {
			return this.secondGrp;
		}
		return null;
	}
	
	public Object getSubObjectAt(int row, ISubObjectGroup group) {
		int[] cols = group.getSubObjectColumns();
		String[] obj = new String[cols.length];
		_TestTableEntry entry = (_TestTableEntry) this.getRow(row);
		for (int i = 0; i < cols.length; ++i) {
			// Values are copied in the group's column order, so secondGrp on row 0 yields
			// {"name2", "namespace2"}.
			obj[i] = (String) entry.values[cols[i]];
		}
		return obj;
	}
	
	public void setSubObjectAt(Object obj, int row, ISubObjectGroup group) {
		// Anything other than a String[], null included, is ignored without firing an event.
		if (! (obj instanceof String[]) ) return;
		String[] subObject = (String[]) obj;
		_TestTableEntry rowObject = (_TestTableEntry) this.getRow(row);
		int[] cols = group.getSubObjectColumns();
		for (int i = 0; i < cols.length; ++i) {
			// The i-th value goes to the group's i-th column, so the array needs at least as many
			// entries as the group has columns.
			rowObject.values[cols[i]] = subObject[i];
		}
		// Several columns may change, so one full data-changed event is fired instead of per-cell
		// events.
		this.fireTableDataChanged();
	}
	
	public void deleteSubObjectAt(int row, ISubObjectGroup group) {
		// Blank strings rather than nulls keep cells non-null, as in createRowObject.
		String[] values = new String[group.getSubObjectColumns().length];
		for (int i = 0; i < values.length; ++i) {
			values[i] = "";
		}
		this.setSubObjectAt(values, row, group);
	}
	
	/**
	 * Uses the same ranges as getSubObjectGroup, so this is true exactly where that method returns
	 * a group.
	 */
	public boolean isPartOfSubObject(int column) {
		if (column >= 0 && column <= 3) {
			return true;
		}
		if (column >= 5 && column <= 6) {
			return true;
		}
		return false;
	}

	public Object getSearchHelpKeyForGroup(ISubObjectGroup group) {
		return null;
	}
	
	public Object getSearchHelpKeyForColumn(int column) {
		String key = null;
		// Columns 2 and 6 are both namespace columns, and 3 is the version context.
		if (column == 2 || column == 6) {
			key = "namespace";
		} else if (column == 3) {
			key = "versionContext";
		}
		return key;
	}
	
	public Object getSearchHelpKeyForSubObjectAt(int row, ISubObjectGroup group) {
		return null;
	}

	public Object getSearchHelpKeyForCellAt(int row, int column) {
		// The row is ignored, so the key depends only on the column.
		return getSearchHelpKeyForColumn(column);
	}

	public Object[] getSearchHelpValuesForCellAt(int row, int column) {
		// Only column 0 has a fixed value list; every other column returns null.
		if (column == 0) {
			return types;
		}
		return null;
	}

	
	// IDetailTableModel
	
	public boolean supportsDetail(TableSelection selectedCells) {
		// Exactly one row and at least one column are required; the column check guards the
		// cols[0] access below.
		if (selectedCells.getRowCount() != 1) return false;
		if (selectedCells.getColumnCount() == 0) return false;
		int[] cols = selectedCells.getColumns();
		int[] objColumns = new int[0];
		// The first selected column picks the group, so a selection starting at column 4 is
		// refused.
		ISubObjectGroup grp = this.getSubObjectGroup(cols[0]);
		if (grp != null) {
			objColumns = grp.getSubObjectColumns();
		} else {
			return false;
		}
		return this.isObjectSelection(cols, objColumns);
	}
	
	public TableModel getDetails(TableSelection selectedCells) {
		// Expects a selection that supportsDetail has accepted; otherwise the group looked up from
		// the first column can be null.
		int[] rows = selectedCells.getRows();
		int[] cols = selectedCells.getColumns();
		ISubObjectGroup grp = this.getSubObjectGroup(cols[0]);
		String[] so = (String[]) this.getSubObjectAt(rows[0], grp);
		
		// construct two column model for property-value pairs
		int[] objCols = grp.getSubObjectColumns();
		// Builds a Property/Value model with one row per group column, using the column names as
		// properties. For example, row 0 with secondGrp gives (Name, name2) and (Namespace,
		// namespace2).
		Vector columnNames = new Vector();
		columnNames.add("Property");
		columnNames.add("Value");
		DetailViewTableModel detailModel = new DetailViewTableModel(columnNames);
		for (int i = 0; i < objCols.length; ++i) {
			Vector rowData = new Vector();
			String val = (String) this.getValueAt(rows[0], objCols[i]);
			String name = this.getColumnName(objCols[i]);
			rowData.add(name);
			rowData.add(val);
			detailModel.addRow(rowData);
		}
		
		return detailModel;
	}
	
	// IToolTipTableModel
	
	public TableModel getToolTip(TableCell cell, TableSelection selectedCells, int[] visibleColumns) {
		// A tooltip shows the same details view, but only for selections that supportsDetail
		// accepts.
		if (this.supportsDetail(selectedCells)) {
			return this.getDetails(selectedCells);
		} else {
			// Otherwise an empty model with no columns is returned.
			return new DetailViewTableModel(new Vector());
		}
	}
	
	
	// ICopyPasteTableModel
	
	public boolean canCut(TableSelection selectedCells) {
		// An empty selection has no leftmost column to look up.
		if (selectedCells.isEmpty()) return false;
		
		int col0 = selectedCells.getMinColumn();
		ISubObjectGroup grp = this.getSubObjectGroup(col0);
		if (grp == null) return false;
		int [] ocols = grp.getSubObjectColumns();
		
		// copy+paste only supported if 1 row is selected and all columns are part
		// of the same object subgroup
		return selectedCells.getRowCount() == 1
			&& isObjectSelection(selectedCells.getColumns(), ocols);

	}
	
	public boolean canCopy(TableSelection selectedCells) {
		// Copy follows the same rules as cut.
		return canCut(selectedCells);
	}
	
	public boolean canPaste(IPasteLocation pasteLocation, String className, String name) {
		if (pasteLocation == null) {
			return false;
		}
		
		TableSelection selectedCells = pasteLocation.getTableSelection();
		
		boolean canPaste = false;
		// A negative row location means pasting into the current selection, which must then form
		// one complete group, as for cut. A concrete row location is always accepted.
		if (pasteLocation.getRowLocation() < 0) {
			canPaste = this.canCut(selectedCells);
		} else {
			canPaste = true;
		}

		// The name is checked only when both className and name are given; "TestSubObject" is the
		// label copy attaches to its data.
		if (className != null && name != null) {
			return canPaste && name.equalsIgnoreCase("TestSubObject");
		}
		return canPaste;
	}
	
	public ICcpData[] cut(TableSelection selectedCells) {
		// Copy must come before delete, because deleteSubObjectAt overwrites the group with
		// blanks; in the other order the copied data would be empty strings.
		ICcpData[] data = this.copy(selectedCells);
		int row = selectedCells.getRows()[0];
		// Takes the first selected column and row, relying on canCut having accepted the
		// selection.
		int col = selectedCells.getColumns()[0];
		ISubObjectGroup grp = this.getSubObjectGroup(col);
		this.deleteSubObjectAt(row, grp);
		return data;
	}
	
	public ICcpData[] copy(TableSelection selectedCells) {
		int row = selectedCells.getRows()[0];
		int col = selectedCells.getColumns()[0];
		ISubObjectGroup grp = this.getSubObjectGroup(col);
		Object data = this.getSubObjectAt(row, grp);
		// The data is the group's values as a String[], labelled "TestSubObject" and named by its
		// first value. For example, row 0 with firstGrp is named "message".
		return new ICcpData[] { new CcpDataImpl((String[]) data, "TestSubObject", ((String[]) data)[0]) };
	}
	
	public void pasteStarts() {
		
	}
	
	public void paste(IPasteLocation pasteLocation, Serializable obj) {
		if (pasteLocation == null) {
			return;
		}
		TableSelection selectedCells = pasteLocation.getTableSelection();
		
        int row = pasteLocation.getRowLocation();
        int column = pasteLocation.getColumnLocation();
		
        // With a negative row location, the top-left cell of a non-empty selection becomes the
        // paste target.
        if (row < 0 && ! selectedCells.isEmpty()) {
        	column = selectedCells.getMinColumn();
        	row = selectedCells.getMinRow();
        }

		ISubObjectGroup grp = this.getSubObjectGroup(column);
		// A target column outside both groups, such as 4, ends the paste with no change.
		if (grp == null) return;
		// setSubObjectAt drops any pasted object that is not a String[].
		this.setSubObjectAt(obj, row, grp);		
	}
	
	public void pasteEnded() {
		
	}
	
	
	// helper to check if a set of selected columns forms a set of complete objects
	protected boolean isObjectSelection(int[] selectedColumns, int[] objectColumns) {
		// check if column counts match and contain same column indices
		boolean b = false;
		// The selected columns must equal the object's columns in the same order. For firstGrp,
		// {0,1,2,3} passes, {1,2,3} fails on length, and {3,2,1,0} fails at the first element.
		if (selectedColumns.length == objectColumns.length) {
			// check for column equality
			for (int i = 0; i < selectedColumns.length; ++i) {
				if (selectedColumns[i] != objectColumns[i]) return b;
			}
			b = true;
		}
		return b;
	}
	
}
