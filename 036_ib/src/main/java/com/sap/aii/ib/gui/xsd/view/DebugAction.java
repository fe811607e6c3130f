/*
 * Opens a modal dialog for the node on the selected row of the XSD tree table and, if the user
 * confirms with OK, passes the dialog's one-character parameter to that node's debug method. Both
 * isEnabled and actionPerformed read the selection from the inherited polyTable, and
 * actionPerformed checks the row again itself.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DebugAction extends TableAction {

    private static final long serialVersionUID = 42L;

    protected final static String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    protected String dialogTitle;

    public DebugAction(ITableAgent owner) {
        super(
        		ToolkitIcons.SAP,
            BabelMessage.createString(RB_XSDTREETABLE + "DEBUG_NAME"),
            BabelMessage.createString(RB_XSDTREETABLE + "DEBUG_QUICKINFO"));
        // Shortcut is Ctrl+Shift+F10.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        setEnabled(true);
        setOwner(owner);
        dialogTitle = BabelMessage.createString(RB_XSDTREETABLE + "DEBUG_NAME");
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
        // getSelectedRow gives the first selected index or -1, so any selection, including several
        // rows, enables the action.
        return polyTable.getSelectedRow() >= 0;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        int selectedRow = polyTable.getSelectedRow();
        if (selectedRow < 0)
            return;
        // The cast requires polyTable to be an XsdTreeTable.
        XsTNode node =
            (XsTNode) ((XsdTreeTable) polyTable).getNodeForRow(selectedRow);
        // ask user, which properties are to be shown
        DebugDialog debugDialog =
            new DebugDialog(
                ((AbstractTableAgent) owner).findFrame(),
                dialogTitle,
                true);
        // The dialog is created modal, and its result is read straight after this call, once the
        // user has closed it.
        debugDialog.setVisible(true);
        int theActionDone = debugDialog.getActionDone();
        // 0: user pressed ok
        if (theActionDone == 0) {
            // An empty text field yields '?' as the parameter.
            node.debug(debugDialog.getDebugParameter());
        }
    }
}
