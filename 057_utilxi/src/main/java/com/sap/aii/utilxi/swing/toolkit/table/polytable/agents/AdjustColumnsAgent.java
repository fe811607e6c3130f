package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Sizes the table's columns to their content when the agent is set up, and widens them when
 * the model's data changes so that new content is not cut off.
 */
public class AdjustColumnsAgent extends AbstractTableAgent implements TableModelListener {

    public boolean canReset() {
        return true;
    }

    public void setup(PolyTable table, TableModel model) {
        super.setup(table, model);
        // Listens before the first sizing, so data changes from then on widen the columns.
        model.addTableModelListener(this);
        Guitilities.adjustColumnWidth(table);
    }

    public void reset() {
        if (isSetup() && canReset()) {
            // Removed from the same model it was added to in setup, before the base reset.
            model.removeTableModelListener(this);
            super.reset();
        }
    }

    public void tableChanged(TableModelEvent e) {
        // Skipped when no table is set or it has no columns.
        if (table != null && table.getColumnCount() > 0) {
            Guitilities.updateColumnWidth(table);
        }
    }
}
