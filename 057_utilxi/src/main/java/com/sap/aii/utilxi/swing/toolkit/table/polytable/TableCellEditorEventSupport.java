package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import javax.swing.event.EventListenerList;

/** Keeps the editor listeners of a table or cell editor and passes data changes on to them. */
public class TableCellEditorEventSupport {
    private final EventListenerList listeners = new EventListenerList();

    public void addTableCellEditorListener(TableCellEditorListener l) {
        listeners.add(TableCellEditorListener.class, l);
    }

    public void removeTableCellEditorListener(TableCellEditorListener l) {
        listeners.remove(TableCellEditorListener.class, l);
    }

    /**
     * Every listener gets the same event object, in the order added; the listener array is a copy,
     * so a listener may unregister while it is told.
     */
    public void fireEditorDataChange(TableCellEditorEvent e) {
        for (TableCellEditorListener l : listeners.getListeners(TableCellEditorListener.class)) {
            l.editorDataChange(e);
        }
    }
}
