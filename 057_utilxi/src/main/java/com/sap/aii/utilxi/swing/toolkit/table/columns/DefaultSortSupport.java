package com.sap.aii.utilxi.swing.toolkit.table.columns;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The standard implementation for sort support in PolyTable<br>
 * 
 */
public class DefaultSortSupport implements ISortSupport {

    private TableModel model = null;

    /**
     * Constructor, the table model is required to get data for sorting
     * @param model the table model where sort is performed
     */
    public DefaultSortSupport(TableModel model) {
        // The listener drops the map and re-sorts on every model change. The map holds the row
        // count from the last sort, so without this, inserts or deletes would leave indexes stale.
        // model must not be null.
        super();
        this.model = model;
        model.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                refresh();
            }

        });
    }

    /**
     * Converts model row index to sorted index<br>
     * used in tables of specific view, like tables with checkboxes<br>
     * @param dataRow row index in data model
     * @return row index in sorted data
     */
    public int convertToSortedIndex(int dataRow) {
        // No sort is active, so view and model indexes are identical.
        if (this.map == null){
            return dataRow;
        }
        // Linear search, O(n) per call. Returns -1 when dataRow was not a row at the last sort.
        for (int i=0; i<this.map.length; i++) {
            if (this.map[i].intValue()==dataRow) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts sorted row index back to model index
     * @param modelRow - zero-based index of view row to convert to a model row index
     * @return row index in data model
     */
    public int convertToModelIndex(int modelRow) {
        if (this.map == null){
            return modelRow;
        }
        // View rows outside the map give -1 rather than throwing.
        if (modelRow>=this.map.length) {
            return -1;
        }
        if (modelRow<0){
            return -1;
        }
        return this.map[modelRow].intValue();
    }

    /**
     * Refreshes current sort
     */
    public void refresh() {
        unsort();
        doSort(getCurrentSortColumn(),isCurrentSortModeAscending());
    }

    private boolean currentSortModeAscending = true;

    public boolean isCurrentSortModeAscending() {
        return currentSortModeAscending;
    }

    private int currentSortColumn = -1;

    public int getCurrentSortColumn() {
        return currentSortColumn;
    }

    private Integer[] map = null;

    public void doSort(int col, boolean ascending) {
        // Only ISortSupportProvider models are sorted. For any other model, the map and the
        // current column and direction stay unchanged.
        if (model instanceof ISortSupportProvider) {
            currentSortColumn = col;
            currentSortModeAscending = ascending;
            ISortSupportProvider provider = (ISortSupportProvider) model;

            // A comparator from the provider wins; null falls back to comparing cell strings.
            Comparator comp = provider.getRowComparator(col, ascending);
            if (comp == null) {
                comp = new DefaultTableRowComparator(model, col, ascending);
            }
            // After sorting, map[viewRow] is a model row. Example: values "b","a","c" ascending
            // give map [1,0,2], so convertToModelIndex(0)=1 and convertToSortedIndex(1)=0.
            Integer[] map2 = new Integer[model.getRowCount()];
            for (int i = 0; i < map2.length; i++) {
                map2[i] = i;
            }
            // The map stays null while sorting, so if the comparator throws, the model remains
            // unsorted rather than half-sorted.
            unsort();
            Arrays.sort(map2, comp);
            map = map2;
        }
    }

    public void unsort() {
        this.map = null;
    }


    class DefaultTableRowComparator implements Comparator {

        TableModel model = null;
        int col = 0;
        boolean ascending=true;

        public DefaultTableRowComparator(TableModel model, int col, boolean ascending) {
            super();
            this.model = model;
            this.col = col;
            this.ascending=ascending;
        }

        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof Integer)) {
                throw new IllegalArgumentException();
            }
            if (!(o2 instanceof Integer)) {
                throw new IllegalArgumentException();
            }
            int row1 = ((Integer) o1).intValue();
            int row2 = ((Integer) o2).intValue();

            // A cell whose lookup or toString fails, such as a null value, is logged and compared
            // as an empty string.
            String v1 = "";//$JL-SWING_INTERNATIONALISATION$
            String v2 = "";//$JL-SWING_INTERNATIONALISATION$
            try {
                v1 = model.getValueAt(row1, col).toString();
            } catch (Exception ex) {
                Logger log = Logger.getLogger(DefaultSortSupport.class.getName());
                log.warning(ex.getMessage(),ex);
            }
            try {
                v2 = model.getValueAt(row2, col).toString();
            } catch (Exception ex) {
                Logger log = Logger.getLogger(DefaultSortSupport.class.getName());
                log.warning(ex.getMessage(),ex);
            }
            int invert=ascending?1:-1;
            // Case-sensitive lexicographic comparison, so "10" sorts before "9". Arrays.sort on
            // objects is stable, so equal rows keep model order in either direction.
            return v1.compareTo(v2) * invert;
        }

    }//end class


}//end class
