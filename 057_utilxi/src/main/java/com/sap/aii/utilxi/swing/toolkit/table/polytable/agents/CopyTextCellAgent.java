/*
 * Attaches a CopyTextCellHandler to a PolyTable while the agent is set up: setup creates it after
 * the superclass setup, and reset releases it and drops the reference before the superclass reset.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.CopyTextCellHandler;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import javax.swing.table.TableModel;

/**
 * Installs a CopyTextCellHandler on the table.
 *
 */
public class CopyTextCellAgent extends AbstractTableAgent {

	protected CopyTextCellHandler copyCellHandler;

	public boolean canReset() {
	    return true;
	}

    public void setup( PolyTable table, TableModel model ) {
        super.setup( table, model );
        copyCellHandler = new CopyTextCellHandler(table);
    }

    public void reset() {
	    if ( isSetup() && canReset() ) {
            copyCellHandler.reset();
            copyCellHandler = null;
	        super.reset();
	    }
	}

}
