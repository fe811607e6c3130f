/*
 * Lets the user pick role definitions from a modal chooser and opens each picked role in its own
 * editor. execute builds a NewRoleListPanel, whose RTableModel loads every role definition once
 * when it is created, and shows it in BasicChooser. RoleTable displays the roles with multi-row
 * selection and per-row tooltips. After the dialog closes, getValue returns the names from column
 * 0 of the selected rows as a Vector. execute then runs a separate OpenCommand, keyed by AuthKey,
 * for each of those names.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.auth.AuthorizationDelegate;
import com.sap.aii.ib.core.auth.tsr.RoleDefinition;
import com.sap.aii.ib.gui.auth.AuthEditView;
import com.sap.aii.ib.gui.auth.AuthKey;
import com.sap.aii.ib.gui.f4.list.BasicChooser;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Command for opening role definitions for editing.
 */
public class OpenAuthEditCommand extends OpenCommand {

    /**
     * Cutoff for the description line in row tooltips. A description longer than 97 characters is
     * cut to 97 and "..." is appended, so the shown text never exceeds 100 characters.
     */
    public final static int MAX_DESCRIPTION_LENGTH = 100;

    final private static String RB = "com.sap.aii.ib.gui.auth.rb_auth.";

    /**
     * Creates the command without accelerator key.
     */
    public OpenAuthEditCommand() {
        super(true);
        // Runs after the superclass constructor, so any accelerator that OpenCommand assigns there
        // is replaced by null.
        setAcceleratorKey(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.framework.Command#execute()
     */
    public void execute() throws ExecuteException {
        // User chooser for selecting an authorization
        Object value = BasicChooser.showDialog(Application.getInstance().getDefaultExecutionContext(null).getDialogOwner(),
                BabelMessage.createString(RB + "TITLE_OPEN"), true, new BabelMessage(RB + "BUTTON_OPEN"),
                new NewRoleListPanel(), null, false, false, false);

        // the selected role
        if (value instanceof Vector) {
            // Only a Vector result is processed; any other value returned by the chooser opens
            // nothing. An empty selection yields an empty Vector and also opens nothing.
            Iterator it = ((Vector) value).iterator();
            while (it.hasNext()) {
                String actName = (String) it.next();
                // Each element is a role name taken from column 0 by getValue, hence the String
                // cast. Each name gets its own OpenCommand and execution, so selecting three roles
                // runs three commands.
                Command co = new OpenCommand(new Object[] { new AuthKey(actName) }, true);
                Application.getInstance().getDefaultExecutionContext(null).executeSafe(co);
            }
        }
    }

    /**
     * This panel displays a table of role definitions.
     */
    protected class NewRoleListPanel extends BasicChooser.ChooserPanel {
        /**
         * Preferred viewport size of the scroll pane. The minimum widths of columns 0 and 1 (180 +
         * 220) leave room for the description column within the 800 width.
         */
        private final Dimension DEFAULT_SIZE = new Dimension(800, 300);

        // table of roles
        JTable list;

        /**
         * Creates the panel including its table.
         * 
         * @throws ExecuteException
         *             if the role definitions cannot be read
         */
        public NewRoleListPanel() throws ExecuteException {
            setLayout(new BorderLayout());

            // The model reads all role definitions in its constructor. A read failure therefore
            // throws ExecuteException out of this constructor, and in execute that happens before
            // showDialog, so the chooser is never shown.
            list = new RoleTable(new RTableModel());

            JScrollPane sPane = Guitilities.createScrollPane(list);
            sPane.setPreferredSize(DEFAULT_SIZE);
            add(sPane, BorderLayout.CENTER);
        }

        /**
         * Reads the names of the selected roles in the table
         * 
         * @return the names of the selected roles
         */
        public Object getValue() {

            Vector result = new Vector();

            TableModel model = list.getModel();
            // Column 0 of the model is the role name, so the result holds one name per selected
            // row, in selection order.
            int[] selRows = list.getSelectedRows();

            for (int i = 0; i < selRows.length; i++) {
                result.add(model.getValueAt(selRows[i], 0));
            }

            return result;
        }

        /**
         * Handles changes in table layout: Resizes column width.
         */
        public void adjustView() {
            // set squeeze column to determined width
            Guitilities.adjustColumnWidth(list);
        }

        /**
         * Propagates the listener to the table.
         * 
         * @param listener
         *            adds a listener to mouse clicks and movements over the
         *            table
         */
        public void addMouseListener(MouseListener listener) {
            // Listeners are attached to the table rather than to the panel, so mouse events over
            // the rows reach whoever registers through the panel.
            list.addMouseListener(listener);
        }

        /*
         * Table which displays a list of roles.
         */
        private class RoleTable extends PolyTable {

            public RoleTable(TableModel model) {
                super(model);
                // Multiple-interval selection is what allows several roles to be opened in one go.
                getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                getColumnModel().getColumn(0).setPreferredWidth(180);
                getColumnModel().getColumn(0).setMinWidth(180);
                getColumnModel().getColumn(1).setPreferredWidth(220);
                getColumnModel().getColumn(1).setMinWidth(220);
                setShowHorizontalLines(false);
                setShowVerticalLines(false);
                setRequestFocusEnabled(false);

            }

            /**
             * Returning false here, together with setRequestFocusEnabled(false) in the
             * constructor, keeps keyboard focus off the table.
             */
            public boolean isFocusable() {
                return false;
            }

            public String getToolTipText(MouseEvent me) {
                String toolTipText = "";

                // rowAtPoint and columnAtPoint return -1 when the pointer is not over a cell, and
                // the empty string is then returned as the tooltip.
                int r = rowAtPoint(me.getPoint());
                int c = columnAtPoint(me.getPoint());

                if ((r >= 0) && (c >= 0)) {
                    // format and return role tooltip
                    ToolTip toolTip = new ToolTip(2);
                    toolTip.setHasTitle(true);

                    toolTip.add(AuthEditView.USERGROUP_ICON, 8, 2);
                    toolTip.add(BabelMessage.createString(RB + "AUTH_TOOL_TITLE"), 1);

                    toolTip.add(BabelMessage.createString(RB + "TITLE_NAME") + ":");
                    toolTip.add(getValueAt(r, 0));

                    toolTip.add(BabelMessage.createString(RB + "TITLE_STATE") + ":");
                    toolTip.add(getValueAt(r, 1));

                    toolTip.add(BabelMessage.createString(RB + "TITLE_DESCRIPTION") + ":");
                    // Column 2 is the raw description. For example, a 150-character description
                    // becomes its first 97 characters plus "...", giving 100 characters.
                    String desc = (String) getValueAt(r, 2);
                    if (desc.length() > MAX_DESCRIPTION_LENGTH - 3) {
                        desc = desc.substring(0, MAX_DESCRIPTION_LENGTH - 3) + "...";
                    }
                    toolTip.add(desc);

                    toolTipText = toolTip.toString();
                }

                return toolTipText;
            }
        }

        /**
         * Special table model for displaying authorizations.
         */
        private class RTableModel implements TableModel {

            /**
             * Filled once in the constructor and never changed afterwards, which is why the
             * listener methods below can do nothing.
             */
            private Vector roles = new Vector();

            private final String[] columnNames = { BabelMessage.createString(RB + "TITLE_NAME"),
                    BabelMessage.createString(RB + "TITLE_STATE"), BabelMessage.createString(RB + "TITLE_DESCRIPTION") };

            public RTableModel() throws ExecuteException {

                AuthorizationDelegate delegate = AuthorizationDelegate.getInstance();

                try {
                    // One fetchRoleDef call is made per name. Any exception, whether in listing or
                    // in fetching, aborts construction wrapped in ExecuteException, so no partial
                    // table is built.
                    String[] rollNames = delegate.getNamesOfAllRoleDefs();
                    for (int i = 0; i < rollNames.length; i++) {
                        RoleDefinition roleDef = delegate.fetchRoleDef(rollNames[i]);
                        roles.add(roleDef);
                    }
                } catch (Exception e) {
                    throw new ExecuteException(e);
                }
            }

            public int getRowCount() {
                return roles.size();
            }

            public int getColumnCount() {
                return 3;
            }

            public String getColumnName(int columnIndex) {
                return columnNames[columnIndex];
            }

            public Class getColumnClass(int columnIndex) {
                return String.class;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {

                Object result = null;
                // rowIndex must be within 0..getRowCount()-1, because Vector.get throws for any
                // other index.
                RoleDefinition roleDef = (RoleDefinition) roles.get(rowIndex);

                // Columns 0, 1 and 2 map to name, state text and description; any other column
                // index returns null.
                switch (columnIndex) {
                case 0: // name
                    result = roleDef.getName();
                    break;
                case 1: // state
                    result = AuthEditView.getStateText(roleDef);
                    break;
                case 2: // description
                    result = roleDef.getDescription();
                    break;
                }

                return result;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                // Writes are ignored, which matches isCellEditable always returning false.
                return;
            }

            public void addTableModelListener(TableModelListener l) {
                // the model never changes
            }

            public void removeTableModelListener(TableModelListener l) {
                // the model never changes
            }

        }

    }

}
