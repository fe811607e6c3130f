package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import javax.swing.table.TableModel;

/** Decides which rows of a table model a filtered view shows. */
public interface IFilterCondition {
    /**
     * True when the view shows this model row.
     */
    boolean appliesTo(TableModel model, int row);
}
