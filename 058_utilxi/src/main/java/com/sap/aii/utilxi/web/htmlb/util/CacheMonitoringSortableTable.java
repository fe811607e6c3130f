/*
 * Keeps the state of a sortable, pageable HTMLB table view: the row data, its model, the first
 * visible row, the selected row and one sort state per column. Callers load rows with setContent
 * and change state with navigate, setSelectedRow and sort. They then call render, which builds a
 * fresh TableView from that state, and getTable returns it. Sorting reorders data itself, so after
 * each sort the selection is found again by looking up the remembered row object. Row numbers are
 * 1-based, while column indexes into rows and sort states are 0-based.
 */
package com.sap.aii.utilxi.web.htmlb.util;

import com.sapportals.htmlb.enum_.TableSortState;
import com.sapportals.htmlb.enum_.TableViewDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CacheMonitoringSortableTable 
{
    private static final TableViewDesign DESIGN = TableViewDesign.ALTERNATING;
    protected static final int VISIBLE_ROW_COUNT = 20;
    
    TableView table;
    
    //Used to maintain the last selected row, so that the selection
    //is kept across sorting.
    public Object curSelectedRowVector = null;
    
    /**
     * Rows of the table, each a Vector of cell values; sorting reorders or replaces it, so
     * positions here match the displayed order.
     */
    Vector data;
    /**
     * One TableSortState per column; after a sort, at most one entry is other than NONE.
     */
    Vector sortStatusVector = new Vector();
    TableViewModel model;
    /**
     * 1-based index of the first row shown on the current page.
     */
    private int firstVisibleRow = 1;
    /**
     * 1-based row index of the selection across all pages, or -1 when nothing is selected.
     */
    int selectedRow = -1;
    Vector columnNames;
    String id; 
    int visibleRowCount = VISIBLE_ROW_COUNT;
    String header = "";
    
    public CacheMonitoringSortableTable(String id, Vector columnNames)
    {
        this.table = new TableView(id);
        this.columnNames = columnNames;
        // clearTable must run before setInitialSortStatus, which counts the columns of the model
        // that clearTable creates.
        clearTable();
        this.id = id;
        setInitialSortStatus();
    }
    
    public void setSelectedRow(int selectedVisibleRow)
    {
        //this is the actual selected row (hidden) = 
        //visible row selected + first visible row - 1
        this.selectedRow = selectedVisibleRow + firstVisibleRow - 1;
        // data is 0-based, hence the extra -1; for example, visible row 3 with first visible row
        // 21 gives selectedRow 23 and data element 22.
        this.curSelectedRowVector = this.data.get(this.selectedRow - 1);
    }
    
    
    public void render()
    {
        //Always create a new instance and update the model every time.
        this.table = new TableView(this.id);
        this.table.setModel(this.model);
        this.table.setRowSelection(this.selectedRow);
        this.table.setVisibleFirstRow(this.firstVisibleRow);
        this.table.setDesign (DESIGN);
        this.table.setVisibleRowCount(this.visibleRowCount);
        
        // An empty header leaves the view without header text.
        if (!this.header.equals(""))
        {
            this.table.setHeaderText (this.header);
        }
    }
    
    public void setColumnNames(Vector columnNames)
    {
        this.columnNames = columnNames;
    }
    
    public void setContent(Vector data)
    {
        this.data = data;
        // New content resets paging, selection and every sort state, but the remembered row object
        // is kept.
        this.model = new DefaultTableViewModel(this.data, this.columnNames, true);
        this.firstVisibleRow = 1;
        this.selectedRow = -1;
        Collections.fill(this.sortStatusVector, TableSortState.NONE);
    }
    
    public void setSelectedRowAfterSorting()
    {
        // indexOf gives a 0-based position, so +1 makes it 1-based; a row that is no longer in
        // data yields -1, which becomes 0.
        this.selectedRow = this.data.indexOf(this.curSelectedRowVector) + 1;
    }
    
    
    public void navigate(int firstVisibleRow)
    {
        this.firstVisibleRow = firstVisibleRow;
   }
    
    
    /**
     * Orders row Vectors by the cell at index, comparing the texts with a Collator for the default
     * locale.
     */
    static class TableComparator implements Comparator
    {
        
        int index;
        Collator collator = Collator.getInstance();        
        
        TableComparator(int index)
       {
          this.index = index; 
        }
        
        public int compare(Object o1, Object o2) 
        {
            Vector t1 = (Vector) o1;
            Vector t2 = (Vector) o2;
            String dt1 = "";
            String dt2 = "";
            
            // The type of the first row's cell decides how both cells are read; cells that are
            // neither String nor StringBuffer compare as two empty strings, that is, as equal.
            if (t1.get(index) instanceof StringBuffer)
            {
                dt1 = ((StringBuffer)t1.get(index)).toString();
                dt2 = ((StringBuffer)t2.get(index)).toString();
            }
            else if (t1.get(index) instanceof String)
            {
                dt1 = (String)t1.get(index);
                dt2 = (String)t2.get(index);
            }
            
            return collator.compare(dt1, dt2);
        }
    }
    
    /**
     * Sorts data in place, so data holds the displayed order for later selection lookups.
     */
    private void sortA(int tabID)
    {
        Collections.sort(data, new TableComparator(tabID)); 
        model = new DefaultTableViewModel(data, columnNames, true);
    }
    
    private Vector sortD(int tabID)
    {
        Vector descVector = new Vector();
        
        // Builds a new Vector holding the rows of data in reverse order; applied after an
        // ascending sort, this gives the descending order.
        for (int i = data.size() -1; i >= 0; i--)
        {
            Vector index = (Vector)data.get(i); 
            descVector.add(index);
        }
        return descVector;
    }
    
    protected void setColumnSortIconState(int column, TableSortState sortStatus)
    {
        // Marks only the given column with sortStatus and resets all others to NONE, so at most
        // one sort icon shows.
        for (int i = 0; i< sortStatusVector.size(); i++)
        {
            if ( i == column)
            {
                sortStatusVector.set(i, sortStatus);
            }
            else
            {
                sortStatusVector.set(i, TableSortState.NONE);
            }
        }
    }
    
    private TableSortState getCurColumnStatus(int column)
    {
        TableSortState sortStatus = (TableSortState)sortStatusVector.get(column);
        return sortStatus;
    }
    
    public void sort(int clickedColumn)
    {
        Vector newData = null;
        // Clicked columns are 1-based; for example, clicking column 2 sorts by and flags index 1.
        int realColumnNumber = clickedColumn - 1;
        TableSortState sortStatus = getCurColumnStatus(realColumnNumber);
        TableSortState curStatus = null;
        
        // Each click toggles the order: NONE or DESCENDING sorts ascending, while ASCENDING
        // reverses the already ascending data into descending order.
        if (sortStatus == TableSortState.NONE || sortStatus == TableSortState.DESCENDING)
        {
            sortA (realColumnNumber);
            curStatus = TableSortState.ASCENDING;
        }
        else if (sortStatus == TableSortState.ASCENDING)
        {
            newData = sortD (realColumnNumber);           
            curStatus = TableSortState.DESCENDING;
            // data is replaced as well, so later selection lookups and the next toggle see the
            // descending order.
            this.data = newData;
            this.model = new DefaultTableViewModel(newData, columnNames, true);
        }
        
        // The selection is recomputed against data, which holds the displayed order.
        setSelectedRowAfterSorting();
        setColumnSortIconState (realColumnNumber, curStatus);
    }
    
    private void setInitialSortStatus()
    {
        // Adds one NONE entry per column of the current model, so the model must already exist.
        for (int i=0; i<model.getColumnCount(); i++)
        {
            sortStatusVector.add (TableSortState.NONE);
        }
    }
    
    public void clearTable()
    {
        //Start with an empty model instead of no model at all.
        this.model = new DefaultTableViewModel(new Vector(), columnNames, true);
        this.table.setModel(this.model);
    }
    
    public int getCMTableModelRowCount()
    {
       // Counts the rows of the current model; after clearTable this is the empty model.
       return this.model.getRowCount();
    }
    
    public int getFirstVisibleRow()
    {
        return this.firstVisibleRow;
    }    
    
    public int getSelectedRow()
    {
        return this.selectedRow;
    }
    
    public TableView getTable()
    {
        return this.table;
    }
    
    public int getVisibleRowCount()
    {
        return this.visibleRowCount;
    }
    
    public void setVisibleRowCount(int _visibleRowCount)
    {
        this.visibleRowCount = _visibleRowCount;
    }
    
    public void setHeader(String _header)
    {
        this.header = _header;
    }
}
