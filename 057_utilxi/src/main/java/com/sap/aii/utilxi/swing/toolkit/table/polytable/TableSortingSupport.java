package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sorting for a table model that asks it for its rows by view index: keeps the mapping from view
 * rows to model rows and the sort order, and sorts by the given columns' values (comparable
 * values by their order, others by their text; empty values first).
 */
public class TableSortingSupport {
    private final TableModel model;
    /** view row -> model row; null while the model is unsorted */
    private int[] mapping;
    private SortSpec[] sortOrder = new SortSpec[0];

    public TableSortingSupport(TableModel model) {
        this.model = model;
    }

    /** Every column is sortable by default. */
    public static int[] getDefaultSortableColumns(TableModel model) {
        int[] cols = new int[model.getColumnCount()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = i;
        }
        return cols;
    }

    public static boolean isSortableColumn(int[] sortableColumns, int column) {
        if (sortableColumns == null) {
            return false;
        }
        for (int c : sortableColumns) {
            if (c == column) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBeenSorted() {
        return mapping != null;
    }

    /** The model row shown at the view row (rows past the mapping map to themselves). */
    public int getRealRow(int viewRow) {
        return mapping == null || viewRow < 0 || viewRow >= mapping.length ? viewRow : mapping[viewRow];
    }

    public void resetMapping() {
        mapping = null;
    }

    public SortSpec[] getSortOrder() {
        return sortOrder;
    }

    /** Sorts again by the current order, after rows were added or removed. */
    public void updateSorting() {
        if (mapping != null) {
            sort(sortOrder);
        }
    }

    public void sort(final SortSpec[] specs) {
        sortOrder = specs == null ? new SortSpec[0] : specs;
        mapping = null; // read the values in model order
        int rows = model.getRowCount();
        final Object[][] values = new Object[rows][];
        Integer[] order = new Integer[rows];
        for (int r = 0; r < rows; r++) {
            order[r] = Integer.valueOf(r);
            values[r] = new Object[sortOrder.length];
            for (int s = 0; s < sortOrder.length; s++) {
                values[r][s] = model.getValueAt(r, sortOrder[s].getColumn());
            }
        }
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                for (int s = 0; s < sortOrder.length; s++) {
                    int c = compareValues(values[a.intValue()][s], values[b.intValue()][s]);
                    if (c != 0) {
                        return sortOrder[s].isAscending() ? c : -c;
                    }
                }
                return 0;
            }
        });
        if (sortOrder.length > 0) {
            mapping = new int[rows];
            for (int r = 0; r < rows; r++) {
                mapping[r] = order[r].intValue();
            }
        }
        if (model instanceof AbstractTableModel) {
            ((AbstractTableModel) model).fireTableDataChanged();
        }
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public void moveMappingEntry(int from, int to) {
        moveMappingEntries(from, from, to);
    }

    /** Moves the view rows begin..end (inclusive) so that the first of them lands at to. */
    public void moveMappingEntries(int begin, int end, int to) {
        if (mapping == null) {
            return;
        }
        List<Integer> list = new ArrayList<Integer>();
        for (int m : mapping) {
            list.add(Integer.valueOf(m));
        }
        List<Integer> moved = new ArrayList<Integer>(list.subList(begin, end + 1));
        list.subList(begin, end + 1).clear();
        list.addAll(Math.min(to, list.size()), moved);
        for (int i = 0; i < mapping.length; i++) {
            mapping[i] = list.get(i).intValue();
        }
    }
}
