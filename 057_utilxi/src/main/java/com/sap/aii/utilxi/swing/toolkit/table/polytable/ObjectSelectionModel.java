/*
 * Contract for a table selection model that tracks selected objects, tests cell selection by row
 * and column, and registers ObjectSelectionListener observers; objects can be set or removed
 * singly or as arrays, and CELL_SELECTION and OBJECT_SELECTION are the mode constants.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

public interface ObjectSelectionModel {

	public static final int CELL_SELECTION = 0;
	public static final int OBJECT_SELECTION = 1;

	public void addObjectSelectionListener(ObjectSelectionListener lst);
	public void removeObjectSelectionListener(ObjectSelectionListener lst);

	public void clearSelection();
	public boolean isSelectionEmpty();
	public boolean isSelected(int row, int col);
	public boolean isObjectSelection();

	public void setSelectedObject(Object obj);
	public void setSelectedObjects(Object[] objs);
	public void removeSelectedObject(Object obj);
	public void removeSelectedObjects(Object[] objs);
	public Object getSelectedObject();
	public Object[] getSelectedObjects();
}
