/*
 * Table action, bound to Ctrl+Shift+S, that adds a new sub-element under the single selected node
 * of an editable XsdTreeTable. isEnabled asks the selected node whether it allows adding an
 * element with flag true. actionPerformed repeats that check, adds the element, then selects the
 * new row, scrolls to it and starts editing it.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class InsertSubElementAction extends TableAction
{

    private static final long   serialVersionUID   = 42L;

    protected static final String RB_XSDTREETABLE      = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    public InsertSubElementAction(ITableAgent owner)
    {
        super(ToolkitIcons.INSERT_ROW, BabelMessage.createString(RB_XSDTREETABLE + "INSERT_SUBELEMENT_NAME"), BabelMessage
                .createString(RB_XSDTREETABLE + "INSERT_SUBELEMENT_QUICKINFO"));
        setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.SHIFT_MASK + java.awt.event.InputEvent.CTRL_MASK));
        setEnabled(true);
        setOwner(owner);
    }

    public boolean isEnabled()
    {
        boolean rvalue = false;
        // Requires exactly one selected row in an editable table; the owning table must be an
        // XsdTreeTable for the casts below.
        if ((polyTable.getSelectedRowCount() == 1) && (polyTable.isEditable()))
        {
            int rowIndex = polyTable.getSelectedRow();
            XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
            XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
            rvalue = node.allowsAddElement(true);
            return rvalue;

        }
        return rvalue;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (isEnabled() == false)
        {
            return;
        }
        int rowIndex = polyTable.getSelectedRow();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;

        // Ends any cell edit in progress before the tree changes under it.
        xsdTable.stopEditing();

        XsTNode node;
        node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
        // The node returns null when nothing was added, and then the selection is left as it is.
        XsTNode newNode = node.addElement(true);
        if (newNode != null)
        {
            Object[] path = newNode.getPath();
            TreePath treePath = new TreePath(path);
            xsdTable.getTree().setSelectionPath(treePath);

            // The new row index is looked up after the path is selected, then used for scrolling,
            // editing and the table selection.
            int newRowIndex = xsdTable.getTree().getRowForPath(treePath);
            Rectangle rectangle = xsdTable.getCellRect(newRowIndex, 0, true);
            xsdTable.scrollRectToVisible(rectangle);

            xsdTable.editFirstEditableCell(newRowIndex);
            xsdTable.setRowSelectionInterval(newRowIndex, newRowIndex);

        }
    }

}
