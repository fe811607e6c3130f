package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;

import java.util.EventListener;

/** Hears each change of the data in a cell editor while it edits. */
public interface TableCellEditorListener extends EventListener {
    void editorDataChange(TableCellEditorEvent e);
}
