package com.sap.aii.utilxi.swing.toolkit.treetable;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree column of a tree table: one tree as high as the table, of which each cell shows the
 * row it renders.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer, ITreeTableCellRenderer {
    private static final long serialVersionUID = 42L;

    protected JTable myTable;
    /** The row being rendered. */
    protected int visibleRow;

    public TreeTableCellRenderer(TreeModel model) {
        super(model);
    }

    public void setTable(JTable table) {
        myTable = table;
    }

    public void setRowHeight(int rowHeight) {
        if (rowHeight > 0) {
            super.setRowHeight(rowHeight);
            if (myTable != null && myTable.getRowHeight() != rowHeight) {
                myTable.setRowHeight(getRowHeight());
            }
        }
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, 0, w, myTable != null ? myTable.getHeight() : h);
    }

    public void paint(Graphics g) {
        g.translate(0, -visibleRow * getRowHeight());
        super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        visibleRow = row;
        return this;
    }
}
