/*
 * The version list inside the history dialog, with a single "open" action reached from the
 * toolbar, the menu or a double-click. Every path goes through OpenHistoricCommand. Its enabling
 * looks only at the first selected row and refuses deleted versions. Executing it opens the
 * reference of every selected row and then closes the owning dialog. updateEnabling refreshes the
 * commands of the local command group when one exists.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.SelectionColumn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HistoryObjectTable extends ObjectTable {

    private static final String RB =
        "com.sap.aii.ib.gui.editor.history.rb_history.";

    private HistoryDialog owner = null;
    /**
     * Field initializers run after super(), so getTable() already returns the table here.
     */
    private SelectionColumn selectionColumn = new SelectionColumn(getTable(),
                                                                  2);

    public HistoryObjectTable(HistoryDialog hd) {
        super();
        owner = hd;
        // A double-click on the table opens the version through DblClickHandler.
        getTable().addMouseListener(new DblClickHandler());
    }

    public void showSelectionColumn(boolean visible) {
        if (visible)
            selectionColumn.showSelectionColumn();
        else
            selectionColumn.removeSelectionColumn();
    }

    public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
        // The path must match the leaf registered in addMenuNodes.
        mb.addToolbarLink("/open");
    }

    protected void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
        mb.addLeaf("/open", new OpenHistoricCommand(localCmdGroup));
    }

    public void updateEnabling() {
        if (localCmdGroup != null) {
            localCmdGroup.updateEnabling();
        }
    }

    private class OpenHistoricCommand extends Command {
        public OpenHistoricCommand(CommandGroup cg) {
            super(ToolkitIcons.OPEN,
                  BabelMessage.createString(RB + "T_CMD_OPENHISTORY", new Object[0]),
                  BabelMessage.createString(RB + "D_CMD_OPENHISTORY", new Object[0]));
            setScope((short) 1);
            setLocalCmdGroup(cg);
        }

        /**
         * Only rows[0] decides. For example, with rows 3 and 5 selected, the command is disabled
         * if row 3 is a deleted version and enabled if only row 5 is, even though row 5 is opened
         * as well.
         */
        public boolean isEnabled() {
            if ((getTable().getSelectedRowCount() > 0) &&
                (getTable().getRowCount() > 0)) {
                int[] rows = getTable().getSelectedRows();
                int row = rows[0];
                Object o = getModel().getRow(row);
                if (o instanceof HistoryReference) {
                    return !((HistoryReference) o).getVersionData().isDeleted();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Every selected row is cast to HistoryReference. The collected references are opened in
         * one OpenCommand, and the dialog is then closed through onEscape, which also releases the
         * view registration.
         */
        public void execute() throws ExecuteException {
            ObjectTableModel otm = getModel();
            int[] rows = getTable().getSelectedRows();
            Object[] objs = new Object[rows.length];
            for (int i = 0; i < rows.length; i++) {
                HistoryReference hr = (HistoryReference) otm.getRow(rows[i]);
                objs[i] = hr.getReference();
            }

            OpenCommand ocmd = new OpenCommand(objs, true);
            getContext().executeSafe(ocmd);
            owner.onEscape();
        }
    }

    private class DblClickHandler extends MouseAdapter {

        public DblClickHandler() {
        }

        public void mouseClicked(MouseEvent e) {
            // Only a click count of exactly 2 reacts, so a triple click (count 3) does nothing.
            if (e.getClickCount() == 2) {
                try {
                    // A new command is built for each double-click and runs only if its own
                    // isEnabled check passes; an ExecuteException is shown in an exception dialog
                    // instead of propagating.
                    OpenHistoricCommand ohc =
                        new OpenHistoricCommand(localCmdGroup);
                    if (ohc.isEnabled())
                        context.execute(ohc);
                } catch (ExecuteException eex) {
                    Guitilities.showExceptionDialog(eex,
                                                    context.getDialogOwner(),
                                                    BabelMessage.createString(RB + "TITLE_EXEC_ERROR", new Object[0]));
                }
            }
        }
    }
}
