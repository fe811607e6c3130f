package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import java.awt.Component;

import javax.swing.table.TableCellEditor;

/** A poly table cell editor: tells of data changes while editing and names its focus component. */
public interface ITableCellEditor extends TableCellEditor {
    void addTableCellEditorListener(TableCellEditorListener listener);

    void removeTableCellEditorListener(TableCellEditorListener listener);

    void setClickCountToStart(int count);

    Component getInitialFocusComponent();
}
