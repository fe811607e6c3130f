package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.StructureChangeSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IStructureChangeTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.StructureChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel wrapping an array of objects and a corresponding ITableAccessor
 * object. It provides the methods necessary to show the data in a table and
 * sorting support. If multiple selection is enabled, a preceding column
 * contains checkbox entries which allow to check/uncheck data rows.
 */
public final class SelectionTableModel extends AbstractTableModel implements
        ISortableTableModel, IStructureChangeTableModel,
        PropertyChangeListener {

    private ITableAccessor valueAccessor;

    private boolean multipleSelectionEnabled = false;

    private List data;

    /**
     * True when the last setData had no rows; the table then shows a single message column.
     */
    private boolean selectionEmpty = false;

    /**
     * Indexed by real (unsorted) row; allocated by setData and when multiple selection is turned
     * on.
     */
    private boolean[] checkList;

    /**
     * Kept in step with checkList by check and selectAll, not recounted.
     */
    private int numberOfSelectedRows;

    private TableSortingSupport sortingSupport;

    private List listeners = new ArrayList(2);

    protected StructureChangeSupport structureChangeSupport = new StructureChangeSupport(
            this);

    /**
     * Constructor
     * 
     * @param valueAccessor
     *            Accessor to the data of the model
     */
    SelectionTableModel(ITableAccessor valueAccessor) {
        if (valueAccessor != null) {
            this.valueAccessor = valueAccessor;
        } else {
            this.valueAccessor = new DefaultTableAccessor();
        }
        data = Collections.EMPTY_LIST;
        this.valueAccessor.addPropertyChangeListener(this);
        resetSortingSupport();
    }

    /**
     * Calculates sortable columns and resets the sorting support based on the
     * used attributes
     */
    private void resetSortingSupport() {
        // The checkbox column is excluded from sorting, so sortable indices start at 1 in multiple
        // selection mode.
        int skippedColumnsNumber;

        if (isMultipleSelectionEnabled()) {
            skippedColumnsNumber = 1;
        } else {
            skippedColumnsNumber = 0;
        }

        int sortableColumnsNumber;
        if (selectionEmpty) {
            sortableColumnsNumber = 0;
        } else {
            // E.g. three used attributes with checkboxes give four columns and sortable indices 1,
            // 2, 3.
            sortableColumnsNumber = getColumnCount()
                    - skippedColumnsNumber;
        }

        SortSpec[] sortSpecs = new SortSpec[sortableColumnsNumber];

        // all columns except the checkbox column are sortable
        int[] sortableColumnsIndices = new int[sortableColumnsNumber];
        for (int i = 0; i < sortableColumnsNumber; i++) {
            sortableColumnsIndices[i] = i + skippedColumnsNumber;
            sortSpecs[i] = new SortSpec(sortableColumnsIndices[i]);
        }

        sortingSupport = new TableSortingSupport(this,
                sortableColumnsIndices);
        // Reapplies a default sort over all sortable columns, so any earlier user sort order is
        // lost.
        this.sort(sortSpecs);
    }

    /**
     * Notifies all registered property change listeners
     */
    protected final void fire(PropertyChangeEvent event) {
        int s = listeners.size();
        for (int i = 0; i < s; i++) {
            ((PropertyChangeListener) listeners.get(i))
                    .propertyChange(event);
        }
    }

    public final void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.add(l);
    }

    public final void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.remove(l);
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return data.size();
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // An empty result always shows exactly one column, whatever the used attributes.
        if (selectionEmpty) {
            // one column has to be shown in case of empty
            // selection
            return 1;
        } else {
            // If MultiSelectionEnabled, we need an additional column for
            // the first checkbox column
            if (multipleSelectionEnabled) {
                return 1 + valueAccessor.getUsedAttributes().length;
            } else {
                return valueAccessor.getUsedAttributes().length;
            }
        }
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int visualRowIndex, int columnIndex) {
        // Visual and real rows differ once sorted; checkList and data are always indexed by the
        // real row.
        int realRowIndex = sortingSupport
                .getRealRow(visualRowIndex);

        if (multipleSelectionEnabled) {
            switch (columnIndex) {
                case 0:
                    return checkList[realRowIndex] ? Boolean.TRUE
                            : Boolean.FALSE;
                default:
                    // Shifts past the checkbox column so attribute indices start at 0.
                    --columnIndex;
            }
        }

        IAttribute attribute = valueAccessor.getUsedAttributes()[columnIndex];

        return valueAccessor.getRenderingValue(attribute.getId(), data.get(realRowIndex));
    }

    /**
     * Sets the data to be represented by the model <br>
     * Part of sharable public API
     * 
     * @param data
     *            Data to be represented
     */
    void setData(List data) {
        boolean tableStructureChanged = false;

        // Null and empty lists are treated alike and replaced by an empty list.
        if (data == null || data.size() <= 0) {
            this.data = Collections.EMPTY_LIST;
            checkList = new boolean[0];
            numberOfSelectedRows = 0;

            if (!selectionEmpty) {
                // Selection is now empty
                selectionEmpty = true;
                tableStructureChanged = true;
            }
        } else {
            this.data = data;

            if (multipleSelectionEnabled) {
                // A new data list gets a fresh all-false check array and no selected rows.
                checkList = new boolean[this.data.size()];
                numberOfSelectedRows = 0;
            }

            if (selectionEmpty) {
                // Selection was empty but now isn't
                selectionEmpty = false;
                tableStructureChanged = true;
            }
        }

        // A switch between empty and non-empty changes the columns, so the full structure event is
        // needed; otherwise only the sort indexes are refreshed.
        if (tableStructureChanged) {
            fireTableStructureChanged();
        } else {
            // As SortSpecs also work on the visual column number, not on the
            // column object, removing the old data and setting in new ones does
            // not change the sorting order. But we need to update the sorted
            // indexes.
            sortingSupport.updateSorting();

            fireTableDataChanged();
        }
    }

    /**
     * Returns a specified row
     * 
     * @param visualRowIndex index of the visual row
     * @return object in the specified row
     */
    Object getRow(int visualRowIndex) {
        return data.get(sortingSupport.getRealRow(visualRowIndex));
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        if (selectionEmpty) {
            // Selection is empty. Display one row in first column only.
            return String.class;
        }
        if (multipleSelectionEnabled) {
            switch (columnIndex) {
                case 0:
                    return Boolean.class;
                default:
                    --columnIndex;
            }
        }

        // Returns the class of the attribute object itself, not of the cell value.
        return valueAccessor.getUsedAttributes()[columnIndex].getClass();
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        if (selectionEmpty) {
            // Selection is empty. Display one row in first column only.
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.SELECTION_RESULT_EMPTY", new Object[] {} );
        }
        if (multipleSelectionEnabled) {
            switch (columnIndex) {
                case 0:
                    return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.CHOICE", new Object[] {} );
                default:
                    --columnIndex;
            }
        }

        return valueAccessor.getUsedAttributes()[columnIndex].getCaption();
    }

    /**
     * Defines, whether multiple selection shall be enabled<br>
     * Part of sharable public API<br>
     * 
     * @param b
     *            whether multiple selection shall be enabled
     */
    void setMultipleSelectionEnabled(boolean b) {
        if (multipleSelectionEnabled != b) {
            multipleSelectionEnabled = b;
            if (b) {
                checkList = new boolean[data.size()];
                numberOfSelectedRows = 0;
            }
            // reset renderer for this tableModel
            fireTableStructureChanged();
        }
    }

    /**
     * Returns, whether multiple selection is enabled<br>
     * Part of sharable public API<br>
     * 
     * @return Whether multiple selection is enabled
     */
    boolean isMultipleSelectionEnabled() {
        return multipleSelectionEnabled;
    }

    /**
     * Checks all checkboxes without using the mouse (needed to fulfill contract
     * with multiple selection)<br>
     * Part of sharable public API<br>
     * 
     * @param value
     *            defines, whether all objects shall be selected or deselected
     */
    void selectAll(boolean value) {
        // Requires checkList to exist, i.e. data was set or multiple selection was turned on.
        int oldNumberOfSelectedRows = numberOfSelectedRows;
        Arrays.fill(checkList, value);

        if (value) {
            // Counts every row, e.g. 5 rows give 5 whether or not some were already checked.
            numberOfSelectedRows = checkList.length;
        } else {
            numberOfSelectedRows = 0;
        }

        if (oldNumberOfSelectedRows != numberOfSelectedRows) {
            doEventHandling(oldNumberOfSelectedRows,
                    numberOfSelectedRows);
        }
    }

    /**
     * The events report transitions from and to none and all selected; the table is repainted in
     * every case.
     */
    private void doEventHandling(int oldNumberOfSelectedRows,
            int numberOfSelectedRows) {
        int length = checkList.length;

        // Leaving zero selected is reported as "nothing selected" going from true to false.
        if (oldNumberOfSelectedRows == 0) {
            fire(new PropertyChangeEvent(this,
                    "Nothing currently selected", Boolean.TRUE,
                    Boolean.FALSE));
        } else if (numberOfSelectedRows == 0
                && isMultipleSelectionEnabled()) {
            fire(new PropertyChangeEvent(this,
                    "Nothing currently selected", Boolean.TRUE,
                    Boolean.TRUE));
        } else if (numberOfSelectedRows == 0) {
            fire(new PropertyChangeEvent(this,
                    "Nothing currently selected", Boolean.FALSE,
                    Boolean.TRUE));
        }

        // Compared with the array length, so with zero rows both old and new counts equal length.
        if (oldNumberOfSelectedRows == length) {
            fire(new PropertyChangeEvent(this,
                    "Everything currently selected", Boolean.TRUE,
                    Boolean.FALSE));
        } else if (numberOfSelectedRows == length) {
            fire(new PropertyChangeEvent(this,
                    "Everything currently selected", Boolean.FALSE,
                    Boolean.TRUE));
        }

        fireTableDataChanged();
    }

    /**
     * Toggles the checkbox-value in the specified row<br>
     * Part of sharable public API<br>
     * 
     * @param visualRowIndex
     *            Index of the visual row to be switched
     */
    void check(int visualRowIndex) {
        // The visual row is mapped to the real row before toggling.
        int realRowIndex = sortingSupport
                .getRealRow(visualRowIndex);
        boolean oldValue = checkList[realRowIndex];
        int oldNumberOfSelectedRows = numberOfSelectedRows;
        checkList[realRowIndex] = !oldValue;

        if (!oldValue) {
            ++numberOfSelectedRows;
        } else {
            --numberOfSelectedRows;
        }

        doEventHandling(oldNumberOfSelectedRows,
                numberOfSelectedRows);
    }

    /**
     * Returns a list of all checked objects or an empty list.<br>
     * Part of sharable public API<br>
     * 
     * @return List of objects with checked checkboxes
     */
    List getCheckedObjects() {
        // Returned in data order, not in the displayed sort order.
        ArrayList selectedObjects = new ArrayList(numberOfSelectedRows);
        int length = checkList.length;

        for (int i = 0; i < length; i++) {
            if (checkList[i]) {
                selectedObjects.add(data.get(i));
            }
        }

        return selectedObjects;
    }

    /**
     * Toggles the check state of each of the specified objects that is
     * contained in the current data.<br>
     * Part of sharable public API<br>
     * 
     * @param selectedObjects List of objects
     *            to be marked as selected
     */
    void setCheckedObjects(List selectedObjects) {
        // Each found object is toggled, not set, so an already checked row becomes unchecked.
        for (int i = 0; i < selectedObjects.size(); i++) {
            int row = getRowOfObject(selectedObjects.get(i));
            if (row != -1) { //result is not in this new search
                check(row);
            } 
        }
    }

    /**
     * Returns number of selected rows
     * 
     * @return Number of selected rows
     */
    int getSelectedRowCount() {
        return numberOfSelectedRows;
    }

    /*
     *  (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#getSortableColumns()
     */
    public int[] getSortableColumns() {
        return sortingSupport.getSortableColumns();
    }

    /*
     *  (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#isSortable(int)
     */
    public boolean isSortable(int column) {
        return sortingSupport.isSortable(column);
    }

    /*
     *  (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#sort(com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec[])
     */
    public void sort(SortSpec[] sortSpecs) {
        sortingSupport.sort(sortSpecs);
    }

    /*
     *  (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#getSortOrder()
     */
    public SortSpec[] getSortOrder() {
        return sortingSupport.getSortOrder();
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#fireTableStructureChanged()
     */
    public void fireTableStructureChanged() {
        // Listeners are told before the change, then sorting is rebuilt for the new column count
        // before the table event.
        this.structureChangeSupport.fireBeforeStructureChange();
        resetSortingSupport();
        super.fireTableStructureChanged();
    }

    /**
     * Returns true if and only if selection is empty<br>
     * Part of sharable public API<br>
     * 
     * @return whether the selection is empty
     */
    boolean isSelectionEmpty() {
        return selectionEmpty;
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the checkbox column is editable, and only in multiple selection mode.
        return (columnIndex == 0) && multipleSelectionEnabled;
    }

    /**
     * Finds a row in the visual presentation of the table and returns its row
     * number (visible line in f4). Comparison via toString()!
     * 
     * @param o Object to be found
     * @return row number (visible line in f4) or -1 if object was not found 
     */
    public int getRowOfObject(final Object o) {
        if (o == null || data == null || data.isEmpty()) {
            return -1;
        }
        int index = -1;
        // search within the real data table
        for (int i = 0; i < data.size(); i++) {
            // Rows match by toString, so distinct objects with equal text count as the same; the
            // first match wins.
            if (o.toString().equals(data.get(i).toString())) {
                index = i;
                break;
            }
        }
        // search was not sucessfull
        if (index == -1) {
            return -1;
        }
        // return the row in the visual representation
        return sortingSupport.getVisibleRow(index);
    }

    public void fireBeforeStructureChange() {
        structureChangeSupport.fireBeforeStructureChange();
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        structureChangeSupport.addStructureChangeListener(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        structureChangeSupport.removeStructureChangeListener(l);
    }

    /**
     * Reacts on a change of the valueAccessor by reloading its columns
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "usedattrs" property rebuilds the columns; other accessor events are ignored.
        if (evt.getPropertyName().equals("usedattrs")) { //$NON-NLS-1$
            fireTableStructureChanged();
        }
    }
}
