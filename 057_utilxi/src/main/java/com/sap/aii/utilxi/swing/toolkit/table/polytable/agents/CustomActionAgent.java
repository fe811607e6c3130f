/*
 * Keeps this agent registered as a ListSelectionListener on the table's row and column selection
 * models from setup until reset. What happens on selection events is left to inherited or subclass
 * code. setupListeners and resetListeners are protected so subclasses can change the registration,
 * and reset removes the same pair that setup added.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.beans.PropertyChangeEvent;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * An agent for custom actions that listens to the table's row and column selection.
 *
 */
public class CustomActionAgent extends AbstractTableAgent
									   implements ListSelectionListener {

	public boolean canReset() {
	    return true;
	}

    public void setup( PolyTable table, TableModel model ) {
        super.setup( table, model );
        setupListeners();
    }

    public void reset() {
	    if ( isSetup() && canReset() ) {
            resetListeners();
	        super.reset();
	    }
	}

    protected void setupListeners() {
        table.getSelectionModel().addListSelectionListener( this );
	    table.getColumnModel().getSelectionModel().addListSelectionListener( this );
    }

    protected void resetListeners() {
        table.getSelectionModel().removeListSelectionListener( this );
        table.getColumnModel().getSelectionModel().removeListSelectionListener( this );
    }

    /**
     * Registers on a newly installed row or column selection model so events keep arriving after
     * the table swaps that model; the column variant below works the same way.
     */
    public void rowSelectionModelChanged( PropertyChangeEvent e ) {
		table.getSelectionModel().addListSelectionListener( this );
	}

	public void columnSelectionModelChanged( PropertyChangeEvent e ) {
		table.getColumnModel().getSelectionModel().addListSelectionListener( this );
	}

}
