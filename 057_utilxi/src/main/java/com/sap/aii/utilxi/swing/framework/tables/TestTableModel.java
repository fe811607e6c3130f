/*
 * Supplies a four-column sample model whose rows are TestTableEntry objects. getValueAt and
 * setValueAt read and write their fields by column index. The constructor sets the column classes
 * and names, then adds two filled rows and one empty row, giving three rows.
 */
package com.sap.aii.utilxi.swing.framework.tables;

import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import javax.swing.ImageIcon;

/**
 * Example class for table model. Provides data for test table.
 *
 */
public class TestTableModel extends AbstractObjectTableModel {

	public TestTableModel() {
		super(4);
		// Both arrays must have exactly four entries to match super(4), or the setters throw
		// IllegalArgumentException.
		setColumnClasses(new Class[]{ String.class, Integer.class, Boolean.class, ImageIcon.class });
		setColumnNames(new String[]{ "String", "Integer", "Boolean", "ImageIcon" });
		this.addRow(new TestTableEntry("abc", 12345, true));
		this.addRow(new TestTableEntry("xyz", 42, false));
		// createRow appends the entry from createRowObject, so this third row holds "", 0 and
		// false.
		this.createRow();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		TestTableEntry entry = (TestTableEntry)getRow(rowIndex);
		switch(columnIndex) {
			case 0: return entry.s;
			case 1: return new Integer(entry.i);
			case 2: return new Boolean(entry.b);
			// No entry field backs this column, so every row shows the same icon, and setValueAt
			// ignores column 3.
			case 3: return ToolkitIcons.COPY_OBJECT.getImageIcon();
		}
		return null;
	}
	
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		TestTableEntry entry = (TestTableEntry)getRow(rowIndex);
		switch(columnIndex) {
			case 0: entry.s = (String)aValue; break;
			// aValue must be a non-null Integer, or the cast or unboxing throws.
			case 1: entry.i = ((Integer)aValue).intValue(); break;
			case 2: entry.b = ((Boolean)aValue).booleanValue(); break;
		}
	}

	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		// Columns 0 to 2 are editable. Column 3, the icon, is not.
		return (columnIndex < 3);
	}
	
	public Object createRowObject() {
		return new TestTableEntry("", 0, false);
	}

}
