package com.sap.aii.ib.gui.shelp.table;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Header mouse listener: a click on a data column sorts it ascending, a second click on the same
 * column reverses it, and a click on the checkbox header selects or deselects all rows.
 */
public class ShelpHeaderListener extends MouseAdapter {
	
    private JTableHeader header;
	private ShelpTableHeaderRenderer renderer;
	private SelectTableModel tableModel;
	private JTable table;
	private boolean multiSelect;
	private int sortedColumn;
	private boolean allSelected;
	private int selectedColumn;
	private int modelIndex;
	private int visibleSortedColumn;
	
	/**
	 * Creates an instance of ShelpHeaderListener.
	 * 
	 * @param header tableheader for mouse events
	 * @param renderer component which renders the column headers
	 */
	public ShelpHeaderListener(JTableHeader header, ShelpTableHeaderRenderer renderer){
        this.header = header;
        this.renderer = renderer;
        // The table's model must be a SelectTableModel, or the cast fails.
        tableModel = (SelectTableModel)header.getTable().getModel();
        table = header.getTable();
        multiSelect = tableModel.isShowSelect();
        // Starts with the first data column marked as sorted, matching sort(multiSelectOffset) in
        // setData.
        sortedColumn = multiSelect ? 1 : 0;
        visibleSortedColumn = sortedColumn;
        allSelected = false; 
    }
    
    
    //mousePressed and mouseReleased to enable to move without changing the order
    public void mousePressed(MouseEvent e){
        Cursor cursor = header.getCursor();
        // Any cursor other than the default one means a resize, so the press is then ignored.
        if( cursor.getType() == Cursor.DEFAULT_CURSOR ){
        	int col = header.columnAtPoint(e.getPoint());
        	String columnname = header.getTable().getColumnName(col);
        	TableColumn column = header.getTable().getColumn(columnname);
        	// Sorting uses the model index, so clicks still sort the right column after columns
        	// are moved.
        	modelIndex = column.getModelIndex();

        	//avoid the sortingsymbol for the moment when the mouse is pressed
        	renderer.setPressedColumn(-1);
        	selectedColumn = col;
        }
    }
    
    //But first we check if the user clicked twice on the column to sort, in case 
    //we reverse the sort order
    
    public void mouseReleased(MouseEvent e){
        Cursor cursor = header.getCursor();
        //when the mouse is moved the cursor is changed, if the cursor is the 
        //default cursor, then sort
        if ( cursor.getType() == Cursor.DEFAULT_CURSOR ){
        	
        	int col = header.columnAtPoint(e.getPoint());

        	// A click on the already sorted column when the press started elsewhere only resets
        	// the arrow to ascending.
        	if(selectedColumn != visibleSortedColumn && col == visibleSortedColumn){
        		renderer.setAscending();
        		renderer.repaint();
        	}
        	else{
        		renderer.setPressedColumn(col);
        		//avoid the sortingsymbol for the moment when the mouse is pressed
        		renderer.setPressedColumn(-1);
        		header.repaint();
        	}
            	
        	visibleSortedColumn = col;
            	
        	// Checks the view position at press time, so the checkbox column works only while it
        	// stays first.
        	if(multiSelect && selectedColumn==0){
        		allSelected = !allSelected;
        		tableModel.selectAll(allSelected);    
        	}
            //sort again, i.e. change sortorder
            else if(sortedColumn == modelIndex && col == selectedColumn){
            	tableModel.reverse();
                	
            }
            //sort ascending
            else{
            	tableModel.sort(modelIndex);
            	sortedColumn = modelIndex;
            }
        }
    }
    
    /**
     * Fills the instance variables with default-values
     *
     */
    
    public void resetState(){
    	
    	// Call after the model's data or selection mode changes, so the state matches setData's
    	// default sort.
    	int firstColumn = tableModel.isShowSelect() ? 1:0;
    	multiSelect = tableModel.isShowSelect();
    	visibleSortedColumn = firstColumn;
    	selectedColumn = firstColumn;
    	sortedColumn = firstColumn;
    	modelIndex = firstColumn;
    	allSelected = false;
    }

    
    /**
     * If the header of the table is changed, sets the listeners to the new header
     *
     */
    public void tableHeaderChanged(){
    	// The listener must follow a replaced header, or clicks on the new header are ignored.
    	if(header != table.getTableHeader()){
    		header.removeMouseListener(this);
    		header = table.getTableHeader();
    		header.addMouseListener(this);
    	}
    }
    
}
