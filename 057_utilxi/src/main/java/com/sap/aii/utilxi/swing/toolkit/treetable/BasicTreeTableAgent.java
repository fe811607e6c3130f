package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * Tree handling for a tree table: RIGHT expands and LEFT collapses the node of the selected row;
 * the tree can be shown fully expanded from the start.
 */
public class BasicTreeTableAgent extends AbstractTableAgent {
    private static final String EXPAND = "treeTableExpand";
    private static final String COLLAPSE = "treeTableCollapse";

    private final boolean expandAll;

    public BasicTreeTableAgent() {
        this(false);
    }

    public BasicTreeTableAgent(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public boolean canReset() {
        return true;
    }

    public void setup(PolyTable table, TableModel model) {
        super.setup(table, model);
        if (!(table instanceof TreeTable)) {
            return;
        }
        final JTree tree = ((TreeTable) table).getTree();
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), EXPAND);
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), COLLAPSE);
        table.getActionMap().put(EXPAND, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getTable().getSelectedRow();
                if (row >= 0) {
                    tree.expandRow(row);
                }
            }
        });
        table.getActionMap().put(COLLAPSE, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int row = getTable().getSelectedRow();
                if (row >= 0) {
                    tree.collapseRow(row);
                }
            }
        });
        if (expandAll) {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
    }

    public void reset() {
        if (isSetup()) {
            getTable().getInputMap(JComponent.WHEN_FOCUSED).remove(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
            getTable().getInputMap(JComponent.WHEN_FOCUSED).remove(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
            getTable().getActionMap().remove(EXPAND);
            getTable().getActionMap().remove(COLLAPSE);
        }
        super.reset();
    }
}
