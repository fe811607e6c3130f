package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

/**
 * Base of the agents that show the details of the selected cell: offers the subclass's detail
 * action, enabled as the selection changes, and can be taken off the table again.
 */
public abstract class AbstractDetailTableModelAgent extends AbstractTableModelAgent {

    public boolean canReset() {
        return true;
    }

    /**
     * The subclass's detail action is the only action added; getDetailAction is called once per
     * createActions.
     */
    protected void createActions() {
        actions.add(getDetailAction());
    }

    /**
     * Stops listening to both the row and the column selection before the base reset runs; a
     * subclass whose canReset returns false keeps its listeners.
     */
    public void reset() {
        if (isSetup() && canReset()) {
            table.getSelectionModel().removeListSelectionListener(this);
            table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
            super.reset();
        }
    }

    /** The action that shows the details. */
    protected abstract TableAction getDetailAction();
}
