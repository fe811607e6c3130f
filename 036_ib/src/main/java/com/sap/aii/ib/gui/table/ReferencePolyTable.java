/*
 * Builds a PolyTable for reference rows by overriding its agent setup with one fixed set of table
 * agents. The set mixes agents from the shared polytable toolkit with the package's own
 * ReferenceTableModelAgent. All sixteen agents are handed to one DefaultCoordinatorAgent, which
 * becomes the table's top-level coordinator.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;

import javax.swing.table.TableModel;

/**
 * ReferencePolyTable
 * <p>
 * PolyTable for references, using its own set of table agents.
 * </p>
 */
public class ReferencePolyTable extends PolyTable {
    /**
     * An explicit serialVersionUID keeps the serialized class identity from being computed from
     * the class structure.
     */
    private static final long serialVersionUID = 42L;


    /**
     * Constructor
     *
     * @param model the table model
     */
    public ReferencePolyTable(final TableModel model) {
        // The table model goes unchanged to PolyTable; this class only changes which agents are
        // created.
        super(model);
    }


    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable#createTableAgents()
     */
    @Override
    protected void createTableAgents() {
        // A single coordinator owns the whole agent array built below.
        final DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
        // A new instance of each agent is made on every call, and ModificationsAgent gets the
        // inherited modSupport field. The coordinator receives the agents in exactly this array
        // order.
        final ITableAgent[] agents = {new PopupMenuAgent(),
                new ModificationsAgent(modSupport),
                new EditableTableModelAgent(),
                new ObjectSelectionAgent(),
                new CellRendererAgent(),
                new CopyTextCellAgent(),
                new ToolTipTableModelAgent(),
                new GroupHeaderAgent(),
                new ObjectTableModelAgent(),
                new CopyPasteTableModelAgent(),
                new ReferenceTableModelAgent(),
                new SortableTableModelAgent(),
                new DetailTableModelAgent(),
                new SearchTableTextAgent(),
                new SelectionColumnAgent(),
                new AdjustColumnsAgent()};

        // The agents are attached before the coordinator is published, so it is already complete
        // when stored.
        coordAgent.setAgents(agents);
        // Storing it in the inherited topLevelCoordinator field makes this coordinator, and with
        // it this agent set, the table's top-level one.
        topLevelCoordinator = coordAgent;
    }

}
