/*
 * Updates screen reader text when a PolyTable's selection settles. When the table has rows and the
 * selection is not empty, it reads the lead row and the selected column and passes them to a cell,
 * row or column hook. The cell hook turns the cell's value into text and sets it as the accessible
 * name and description of the component that the cell's renderer returns. The row and column hooks
 * are empty here, so only cell selections have an effect unless a subclass overrides them.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.awt.Component;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * This class can be used to implement accessible
 * features on the PolyTable.
 * This requires that {@link PolyTable} is used as JTable.
 */
public class AccessiblePolyTableSelectionListener implements ListSelectionListener {

	private PolyTable polyTable;
	
	public AccessiblePolyTableSelectionListener(PolyTable table) {
		this.polyTable = table;
	}
	
	public void valueChanged(ListSelectionEvent e) {		
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        // The cast assumes the listener is registered on a ListSelectionModel; any other event
        // source throws ClassCastException.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if ((polyTable.getRowCount()>0) && !lsm.isSelectionEmpty()) {
            handleSelection();
        } 
    }
	
	protected void handleSelection() {
		// The lead index is the row most recently added to the selection, not the lowest one, so
		// with several rows selected the last one touched is announced.
		int selectedRow = polyTable.getSelectionModel().getLeadSelectionIndex();
        int selectedCol = polyTable.getSelectedColumn();
        
        // A column of -1 means no column is selected; the cell case is tested first, so the row
        // and column hooks run only when one index is missing.
        if ((selectedRow >= 0) && (selectedCol >= 0)) {
        	handleCellSelection(selectedRow, selectedCol);
		} else if (selectedRow >= 0) {
		    handleRowSelection(selectedRow);
		} else if (selectedCol >=0 ) {
			handleColumnSelection(selectedCol);
		}
	}
	
	protected void handleCellSelection(int selectedRow, int selectedCol) {
		// The lead index can point past the last row, for example after rows are removed, so both
		// indices are checked against the current counts before getValueAt.
		if ((selectedRow >= 0) && (selectedCol >= 0) && 
    	    (selectedRow < polyTable.getRowCount()) && 
    	    (selectedCol < polyTable.getColumnCount())) { 
        	
    		Object value = polyTable.getValueAt(selectedRow, selectedCol);
    		// A null cell becomes "", so the toString call below cannot fail and the name is set
    		// to an empty string.
    		Object selectedCellValue = (value == null) ? "" : value; 
    		
    		String accessibleName = "";
    		if (selectedCellValue instanceof String) {
    		    accessibleName = (String)selectedCellValue;
    		} else {
    		    accessibleName = selectedCellValue.toString();
    		}
    		// The same text is used for both the accessible name and the description.
    		setAccessibleNameForRenderer(selectedRow, selectedCol, 
    		        selectedCellValue, accessibleName, accessibleName);
        }
	}
	
	protected void handleRowSelection(int selectedRow) {
		
	}
	
	protected void handleColumnSelection(int selectedCol) {
		
	}
	
	protected void setAccessibleNameForRenderer(int selectedRow, int selectedCol, 
			Object selectedCellValue, String accessibleName, String accessibleDesc) {
		TableCellRenderer renderer = polyTable.getCellRenderer(selectedRow, selectedCol);
		if (renderer != null) { 
			Component renderComp;
			// The component is requested as selected and focused, matching how the selected cell
			// is painted.
			renderComp = renderer.getTableCellRendererComponent(polyTable, 
			      		selectedCellValue, true, true, selectedRow, selectedCol);
			if (renderComp != null)  {	
			    renderComp.getAccessibleContext().setAccessibleName(accessibleName);
			    renderComp.getAccessibleContext().setAccessibleDescription(accessibleDesc);
			}
		}
	}
}
