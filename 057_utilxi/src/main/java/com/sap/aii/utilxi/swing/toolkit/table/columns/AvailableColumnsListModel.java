/*
 * List model of the model's available columns that are not in the selected list. It registers
 * itself as listener on the selected list and rebuilds its whole contents on any add, remove or
 * change there, whatever range the event names, then fires one contents-changed event.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The columns the user can still add: the available columns of the model that are not among the
 * selected ones. Follows the selected list as it changes.
 */
class AvailableColumnsListModel extends AbstractListModel implements ListDataListener {
    private static final long serialVersionUID = 42L;

    private final ColumnModel model;
    private final SelectedColumnsListModel selected;
    private List<Column> columns = new ArrayList<Column>();

    AvailableColumnsListModel(ColumnModel model, SelectedColumnsListModel selected) {
        this.model = model;
        this.selected = selected;
        selected.addListDataListener(this);
        update();
    }

    private void update() {
        List<Column> cols = new ArrayList<Column>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            // A negative index from the selected list means the column is not selected; each
            // rebuild makes new Column wrappers.
            if (model.isColumnAvailable(i) && selected.getIndexOf(i) < 0) {
                cols.add(new Column(model, i));
            }
        }
        columns = cols;
        fireContentsChanged(this, 0, Math.max(0, columns.size()));
    }

    public int getSize() {
        return columns.size();
    }

    public Object getElementAt(int index) {
        return columns.get(index);
    }

    /**
     * Linear search by column id; -1 when the id is not in this list, for instance because it is
     * selected or unavailable.
     */
    public int getIndexOf(int columnId) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getColumnId() == columnId) {
                return i;
            }
        }
        return -1;
    }

    public void intervalAdded(ListDataEvent e) {
        update();
    }

    public void intervalRemoved(ListDataEvent e) {
        update();
    }

    public void contentsChanged(ListDataEvent e) {
        update();
    }
}
