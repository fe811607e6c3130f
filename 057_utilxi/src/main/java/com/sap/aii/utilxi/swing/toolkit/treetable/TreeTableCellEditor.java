package com.sap.aii.utilxi.swing.toolkit.treetable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Editor of the tree column: a mouse click is handed on to the tree (to expand or collapse a
 * node); editing the node's text starts on a triple click, in a field placed after the node's
 * indentation and icon.
 */
public class TreeTableCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 42L;

    protected JTree myTree;
    protected JTable myTable;

    /** the edited cell's value, and its value when the edit started */
    protected Object value;
    protected Object oldValue;

    public TreeTableCellEditor(JTree tree, JTable table) {
        super(new TreeTableTextField());
        myTree = tree;
        myTable = table;
        setClickCountToStart(3);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
        this.value = value;
        Component component = super.getTableCellEditorComponent(table, value, isSelected, r, c);
        Rectangle bounds = myTree.getRowBounds(r);
        int offset = bounds == null ? 0 : bounds.x;
        TreeCellRenderer tcr = myTree.getCellRenderer();
        if (tcr instanceof DefaultTreeCellRenderer) {
            Object node = myTree.getPathForRow(r) == null ? null : myTree.getPathForRow(r).getLastPathComponent();
            Icon icon = node == null ? null
                    : myTree.getModel().isLeaf(node) ? ((DefaultTreeCellRenderer) tcr).getLeafIcon()
                    : myTree.isExpanded(r) ? ((DefaultTreeCellRenderer) tcr).getOpenIcon()
                    : ((DefaultTreeCellRenderer) tcr).getClosedIcon();
            if (icon != null) {
                offset += ((DefaultTreeCellRenderer) tcr).getIconTextGap() + icon.getIconWidth();
            }
        }
        ((TreeTableTextField) getComponent()).offset = offset;
        return component;
    }

    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            if (me.getModifiersEx() == 0 || me.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK) {
                for (int counter = myTable.getColumnCount() - 1; counter >= 0; counter--) {
                    if (myTable.getColumnClass(counter) == TreeTableModel.class) {
                        MouseEvent newME = new MouseEvent(myTree, me.getID(), me.getWhen(), me.getModifiersEx(),
                                me.getX() - myTable.getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
                                me.isPopupTrigger());
                        myTree.dispatchEvent(newME);
                        newME = new MouseEvent(myTree, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiersEx(),
                                me.getX() - myTable.getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
                                me.isPopupTrigger());
                        myTree.dispatchEvent(newME);
                        break;
                    }
                }
            }
            return me.getClickCount() >= getClickCountToStart();
        }
        return e == null;
    }
}
