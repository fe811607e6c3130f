/*
 * Presents the timer statistics kept by TimerFactory as a five-column Swing table of name, count,
 * min, max and average. refresh rebuilds the row list from a fresh set of counter names, sorts it
 * by name and notifies listeners. Between refreshes getValueAt reads values straight from the held
 * StatisticCounter objects, so the numbers in a cell can change while the set and order of rows
 * stay fixed until the next refresh.
 */
package com.sap.aii.ib.gui.misc.perf;

import com.sap.aii.utilxi.misc.api.StatisticCounter;
import com.sap.aii.utilxi.perf.TimerFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class AIITimerTableModel extends AbstractTableModel {

    /**
     * Rows in display order; cleared and rebuilt by refresh and indexed directly by row number in
     * getValueAt.
     */
    private List<Counter> content = new ArrayList<Counter>();

    /**
     * Reloads all counters from the TimerFactory, sorted by name.
     * 
     */
    public void refresh() {
        content.clear();
        final String[] counters = TimerFactory.getCounterNames();
        for (int i = 0; i < counters.length; i++) {
            final StatisticCounter c = TimerFactory.getCounter(counters[i]);
            content.add(new Counter(counters[i], c));
        }
        // Sorting uses Counter.compareTo, a locale-aware name order, so rows appear alphabetically
        // for the default locale rather than in the order TimerFactory returns the names.
        Collections.sort(content);
        // An event built from the source alone marks all rows as changed, which is needed because
        // both the row count and the row order may differ after the rebuild.
        fireTableChanged(new TableModelEvent(this));
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Must stay in step with the cases in getValueAt and getColumnName; indexes outside 0 to 4
        // fall to their default cases and yield an empty string.
        return 5;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return content.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        final Counter rv = content.get(rowIndex);
        final StatisticCounter c = rv.getCounter();
        switch (columnIndex) {
            case 0: {
                return rv.getName();
            }
            case 1: {
                // The numeric statistics are boxed as Long objects because the table model hands
                // every cell out as an Object.
                return new Long(c.getCount());
            }
            case 2: {
                return new Long(c.getMin());
            }
            case 3: {
                return new Long(c.getMax());
            }
            case 4: {
                return new Long(c.getAvg());
            }
            default: {
                return "";
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        switch (column) {
            case 0: {
                return "Name";
            }
            case 1: {
                return "Count";
            }
            case 2: {
                return "Min";
            }
            case 3: {
                return "Max";
            }
            case 4: {
                return "Avg";
            }
            default: {
                return "";
            }
        }
    }

    private static class Counter implements Comparable<Counter> {

        private String name;
        private StatisticCounter counter;

        public Counter(String name, StatisticCounter counter) {
            this.name = name;
            this.counter = counter;
        }

        public StatisticCounter getCounter() {
            return counter;
        }

        public String getName() {
            return name;
        }

        /**
         * Obtains a Collator for the default locale on every comparison instead of keeping one, so
         * each sort creates or fetches a collator per compared pair.
         */
        public int compareTo(Counter c) {
            // Return a locale aware comparison result...
            return Collator.getInstance().compare(name, c.name);
        }
    }
}
