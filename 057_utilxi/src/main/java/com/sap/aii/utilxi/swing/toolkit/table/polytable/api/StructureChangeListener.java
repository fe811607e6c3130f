package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.StructureChangeEvent;

import java.util.EventListener;

/** Hears when a table model is about to change (and has changed) its columns. */
public interface StructureChangeListener extends EventListener {
    /**
     * Called while the old columns still hold.
     */
    void beforeStructureChange(StructureChangeEvent e);

    void afterStructureChange(StructureChangeEvent e);
}
