package com.sap.aii.utilxi.web.htmlb.util;

import com.sapportals.htmlb.enums.TableSortState;
import com.sapportals.htmlb.enums.TableViewDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.table.TableViewModel;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Manage display table, as well as processing and storing of table data for cache monitoring.
 */
public class CacheMonitoringSortableTable {

    private static final TableViewDesign DESIGN = TableViewDesign.ALTERNATING;
    protected static final int VISIBLE_ROW_COUNT = 20;
    TableView table;
    public Object curSelectedRowVector = null;
    Vector<Vector> data;
    Vector<TableSortState> sortStatusVector = new Vector<TableSortState>();
    TableViewModel model;
    /**
     * Rows are 1-based here, while data is indexed from 0; selectedRow -1 means no selection.
     */
    private int firstVisibleRow = 1;
    int selectedRow = -1;
    Vector<String> columnNames;
    String id;
    int visibleRowCount = VISIBLE_ROW_COUNT;
    String header = "";

    public CacheMonitoringSortableTable(
        String id,
        Vector<String> someColumnNames) {
        super();
        // The table must exist before clearTable, which sets its model; columnNames must be set
        // first too.
        table = new TableView(id);
        columnNames = someColumnNames;
        clearTable();
        this.id = id;
        // Needs the model from clearTable, giving one NONE state per column.
        setInitialSortStatus();
    }

    /**
     * Sets the current selected row.
     * The visible row is translated into the absolute row; the row data is also kept in curSelectedRowVector
     * to identify the selected row again after the table content changes, e.g. during sorting.
     * @param selectedVisibleRow i.e. selected row in current view, regardless of pagination
     */
    public void setSelectedRow(int selectedVisibleRow) {
        // Converts a 1-based row in the current page to an absolute 1-based row, e.g. visible row
        // 3 with firstVisibleRow 21 gives row 23, data index 22.
        selectedRow = selectedVisibleRow + firstVisibleRow - 1;
        curSelectedRowVector = data.get(selectedRow - 1);
    }

    public void render() {
        // A fresh TableView is built on every render so all current state is applied to it.
        table = new TableView(id);
        table.setModel(model);
        table.setRowSelection(selectedRow);
        table.setVisibleFirstRow(firstVisibleRow);
        table.setDesignExt(DESIGN);
        table.setVisibleRowCount(visibleRowCount);
        if (!header.equals("")) {
            table.setHeaderText(header);
        }
    }

    public void setColumnNames(Vector<String> columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Sets the table content.
     * A new model is created from the data; the first visible row is reset to 1 and the selected row to -1,
     * because the table content is new and has no selected row.
     * @param data table rows
     */
    public void setContent(Vector<Vector> data) {
        this.data = data;
        this.model = new DefaultTableViewModel(data, columnNames, true);
        this.firstVisibleRow = 1;
        this.selectedRow = -1;
        Collections.fill(this.sortStatusVector, TableSortState.NONE);
    }

    public void setSelectedRowAfterSorting() {
        // indexOf returns -1 if the row is absent, which becomes 0.
        selectedRow = data.indexOf(curSelectedRowVector) + 1;
    }

    public void navigate(int firstVisible) {
        this.firstVisibleRow = firstVisible;
    }

    /**
     * Compares only String or StringBuffer cells in the column, using the default locale's
     * collation; other cell types compare as equal empty strings.
     */
    static class TableComparator implements Comparator {
        int index;
        Collator collator = Collator.getInstance();

        TableComparator(int index) {
            this.index = index;
        }

        public int compare(Object o1, Object o2) {
            Vector data1 = (Vector) o1;
            Vector data2 = (Vector) o2;
            int result = 0;
            String s1 = "";
            String s2 = "";
            if (data1.get(index) instanceof StringBuffer) {
                s1 = ((StringBuffer) data1.get(index)).toString();
                s2 = ((StringBuffer) data2.get(index)).toString();
            } else if (data1.get(index) instanceof String) {
                s1 = (String) data1.get(index);
                s2 = (String) data2.get(index);
            }
            result = collator.compare(s1, s2);
            return result;
        }
    }

    private void sortA(int index) {
        Collections.sort(data, new TableComparator(index));
        model = new DefaultTableViewModel(data, columnNames, true);
    }

    /**
     * Reverses the current row order rather than sorting by the index, relying on the data already
     * being ascending; data itself is left unchanged.
     */
    private Vector sortD(int index) {
        Vector descVector = new Vector();
        Vector values;
        for (int i = (data.size() - 1); i >= 0; i--) {
            values = data.get(i);
            descVector.add(values);
        }
        return descVector;
    }

    protected void setColumnSortIconState(
        int index,
        TableSortState sortStatus) {
        for (int i = 0; i < sortStatusVector.size(); i++) {
            if (i == index) {
                sortStatusVector.set(i, sortStatus);
            } else {
                sortStatusVector.set(i, TableSortState.NONE);
            }
        }
    }

    private TableSortState getCurColumnStatus(int index) {
        return sortStatusVector.get(index);
    }

    public void sort(int index) {
        Vector newData = null;
        // Callers pass a 1-based column number; the status list is 0-based.
        int aIndex = index - 1; // because index wanted is +1 
        TableSortState sortStatus = getCurColumnStatus(aIndex);
        TableSortState curStatus = null;
        // NONE or DESCENDING sorts ascending; a second click on an ascending column shows it
        // descending.
        if (sortStatus == TableSortState.NONE
            || sortStatus == TableSortState.DESCENDING) {
            sortA(aIndex);
            curStatus = TableSortState.ASCENDING;
        } else if (sortStatus == TableSortState.ASCENDING) {
            newData = sortD(aIndex);
            data = newData;
            curStatus = TableSortState.DESCENDING;
            model = new DefaultTableViewModel(newData, columnNames, true);
        }
        // The selected row is looked up in the data in the order currently displayed.
        setSelectedRowAfterSorting();
        // Only the sorted column keeps a sort state; all others are reset to NONE.
        setColumnSortIconState(aIndex, curStatus);
    }

    private void setInitialSortStatus() {
        for (int i = 0; i < model.getColumnCount(); i++) {
            sortStatusVector.add(TableSortState.NONE);
        }
    }

    public void clearTable() {
        model = new DefaultTableViewModel(new Vector<Object>(), columnNames, true);
        table.setModel(model);
    }

    /**
     * @return number of rows in the model
     */
    public int getCMTableModelRowCount() {
        return model.getRowCount();
    }

    /**
     * @return Returns the firstVisibleRow.
     */
    public int getFirstVisibleRow() {
        return firstVisibleRow;
    }

    /**
     * @return Returns the selectedRow.
     */
    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * @return table
     */
    public TableView getTable() {
        return table;
    }

    /**
     * @return Returns the visibleRowCount.
     */
    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    /**
     * @param i visible row count
     */
    public void setVisibleRowCount(int i) {
        visibleRowCount = i;
    }

    /**
     * @param string table header
     */
    public void setHeader(String string) {
        header = string;
    }

    public String getValueForRowandCol(int row, int col) {
        // Row and column are passed as given to the model of the last rendered table.
        return getTable().getModel().getValueAt(row, col).getValueAsString();
    }
}
