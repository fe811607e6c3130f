/*
 * Action owned by a customize columns agent. When performed, it builds a columns dialog from the
 * agent's column model and table controller, with the frame around the agent's table as parent,
 * and shows it.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.columns;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnsDialog;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

/** Opens the columns dialog, where the user chooses and orders the columns of the table. */
public class CustomizeColumnsAction extends TableAction {
    private static final long serialVersionUID = 42L;

    private final CustomizeColumnsAgent agent;

    public CustomizeColumnsAction(CustomizeColumnsAgent agent) {
        super(ToolkitIcons.CHOOSE_COLUMNS,
                BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CUSTOMIZE_COLUMNS"),
                BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CUSTOMIZE_COLUMNS"));
        this.agent = agent;
        // Usable as soon as it is made, whatever the table's selection.
        setEnabled(true);
        setOwner(agent);
    }

    public void actionPerformed(ActionEvent e) {
        // The nearest window may be a dialog; the columns dialog takes only a Frame parent, so any
        // other window passes null instead.
        Window w = Guitilities.findParentFrameOrDialog(agent.getTable());
        ColumnsDialog dlg = new ColumnsDialog(w instanceof Frame ? (Frame) w : null, true, agent.getColumnModel(),
                agent.getTableController());
        // A new dialog is built on each action, so it reads the agent's column model and
        // controller as they are at that moment.
        dlg.show();
    }
}
