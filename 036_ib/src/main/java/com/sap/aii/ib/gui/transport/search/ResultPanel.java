/*
 * Group box that shows transport search results in a PolyTable. initialize builds the
 * ResultTableModel, the table and its panel, and installs a fixed list of table agents. It then
 * sets a renderer and a button editor so that cells holding a JButtonExt act as buttons. Callers
 * fill the table with addRows, which replaces all rows and sorts them, or empty it with
 * removeAllRows; both act on the same model the table displays.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ExportAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.ButtonEditor;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ResultPanel extends GroupBox {

    private static final long serialVersionUID = 42L;
    protected static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
    protected PolyTablePanel tablePanel;
    protected PolyTable table;
    protected ResultTableModel model;

    public ResultPanel() {
        super();
        add(new JLabel("test"));
        initialize();
    }

    /**
     * The given title goes to the GroupBox constructor, but initialize then sets the title again
     * from the resource bundle.
     */
    public ResultPanel(String title) {
        super(title);
        initialize();
    }

    protected void initialize() {
        setTitle(BabelMessage.createString(RB + "TITLE_RESULTS"));
        model = new ResultTableModel();
        table = new PolyTable(model);
        tablePanel = new PolyTablePanel(table);
        // create table agents
        ArrayList<ITableAgent> agents = new ArrayList<ITableAgent>();
        agents.add(new PopupMenuAgent());
        agents.add(new EditableTableModelAgent());
        // SearchTransportTableAgent is the owner type that OpenTransportAction takes in its
        // constructor.
        agents.add(new SearchTransportTableAgent());
        agents.add(new ExportAgent());
        DetailTableModelAgent dtAgent= new DetailTableModelAgent();
        dtAgent.setActionTitleKey(null);
        agents.add(dtAgent);
        agents.add(new ToolTipTableModelAgent());
        agents.add(new CopyTextCellAgent());
        agents.add(new SelectionColumnAgent(true, 3));
        agents.add(new AdjustColumnsAgent());
        agents.add(new SortableTableModelAgent());
        agents.add(new SearchTableTextAgent());
        agents.add(new CustomizeColumnsAgent());
        table.setAgents(agents.toArray(new ITableAgent[agents.size()]));
        table.setupAgents();
        // adjust the panel layout
        tablePanel.setMargin(0, 0, 0, 0);
        // set the renderer and the button editor
        table.setDefaultRenderer(Object.class, new ResultTableCellRenderer());
        // A cell whose value is a JButtonExt edits as that very button, so clicks reach it. Any
        // other value falls back to the standard ButtonEditor component.
        table.setDefaultEditor(JButtonExt.class, new ButtonEditor() {

            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
                if (value instanceof JButtonExt) {
                   return (JButtonExt)value;
                }
                else {
                    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                }
            }
        });
        // The table must be editable for the button editor to be used. Cell selection allows
        // single cells to be selected instead of whole rows.
        table.setEditable(true);
        table.setCellSelectionEnabled(true);
        add(tablePanel);
    }

    public void addRows(Object []rows) {
    	// Clears first, so each call replaces the previous result instead of appending to it.
    	model.removeAllRows();
    	model.addRows(rows);
    	// Builds one SortSpec per column in index order, all with the flag false, and the model
    	// sorts by all of them. For example, four columns give specs for 0, 1, 2 and 3.
    	SortSpec sortSpecs[] = new SortSpec[model.getColumnCount()];
    	for (int i = 0; i < sortSpecs.length; i++) {
			sortSpecs[i] = new SortSpec(i, false);
		}
    	model.sort(sortSpecs);
    }

    public void removeAllRows() {
    	model.removeAllRows();
    }
}
