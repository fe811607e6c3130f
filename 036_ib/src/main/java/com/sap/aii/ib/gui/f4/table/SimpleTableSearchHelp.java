package com.sap.aii.ib.gui.f4.table;

/**
 * Simple Implemenation of a generic Search Help
 * 
 * The GUI is build as specified in {@link AbstractTableSearchHelp}
 * 
 * Subclasses are still able to reuse the selection control part implementation.
 */
public class SimpleTableSearchHelp extends AbstractTableSearchHelp {

    /**
     * Uses the selection control's default accessor.
     */
    public SimpleTableSearchHelp() {
        super(new TableSelectionControl());
    }

    /**
     * The given accessor supplies the columns and row values.
     */
    public SimpleTableSearchHelp(ITableAccessor pTableAccesssor) {
        super(new TableSelectionControl(pTableAccesssor));
    }

}
