package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

/** A table model that announces changes of its column structure before they happen. */
public interface IStructureChangeTableModel {
    void addStructureChangeListener(StructureChangeListener l);

    void removeStructureChangeListener(StructureChangeListener l);
}
