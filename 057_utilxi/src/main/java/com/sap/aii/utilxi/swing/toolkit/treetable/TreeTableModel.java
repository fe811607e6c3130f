package com.sap.aii.utilxi.swing.toolkit.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have columns: the model of a tree table. The column whose class is
 * TreeTableModel itself is drawn as the tree.
 */
public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
