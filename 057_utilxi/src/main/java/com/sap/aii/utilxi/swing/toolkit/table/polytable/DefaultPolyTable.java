/*
 * Builds a PolyTable with a fixed set of sixteen agents. createTableAgents creates one instance of
 * each agent, gives the array to a new DefaultCoordinatorAgent and stores that coordinator as the
 * table's top-level coordinator. The constructor only passes the model to PolyTable.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.HtmlDetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;

import javax.swing.table.TableModel;

/**
 * The DefaultPolyTable is the default implementation of a PolyTable.
 * A DefaultPolyTable is composed of the following agents, which are
 * coordinated by a DefaultCoordinatorAgent:
 * 
 * - PopupMenuAgent
 * - ModificationsAgent
 * - EditableTableModelAgent
 * - CellRendererAgent
 * - CopyTextCellAgent 
 * - ToolTipTableModelAgent
 * - ObjectTableModelAgent
 * - CopyPasteTableModelAgent
 * - GroupHeaderAgent
 * - SubObjectTableModelAgent
 * - ObjectSelectionAgent
 * - DetailTableModelAgent
 * - HtmlDetailTableModelAgent
 * - SortableTableModelAgent
 * - SelectionColumnAgent
 * - AdjustColumnsAgent
 */
public class DefaultPolyTable extends PolyTable {

    static final private long serialVersionUID = 42L;

    public DefaultPolyTable(TableModel model) {
        // The constructor does no setup of its own, so any agent creation comes from the
        // superclass.
        super(model);
    }

	/**
	 * Creates all agents for this table and registers them
	 * with a DefaultCoordinatorAgent, which becomes the
	 * top level coordinator.
	 */
	protected void createTableAgents() {
	    DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
	    
        // The array's order is the order in which the coordinator receives the agents.
        // ModificationsAgent is the only agent built with an argument: the inherited modSupport
        // field, taken as it is when this method runs.
        ITableAgent[] agents = new ITableAgent[] { new PopupMenuAgent(),
                new ModificationsAgent(modSupport), new EditableTableModelAgent(), new CellRendererAgent(),
                new CopyTextCellAgent(), new ToolTipTableModelAgent(), new ObjectTableModelAgent(),
                new CopyPasteTableModelAgent(), new GroupHeaderAgent(), new SubObjectTableModelAgent(),
                new ObjectSelectionAgent(), new DetailTableModelAgent(), new HtmlDetailTableModelAgent(), new SortableTableModelAgent(),
                new SelectionColumnAgent(), new AdjustColumnsAgent() };
        
        // The agents are set before the coordinator is stored, so topLevelCoordinator never holds
        // a coordinator without its agents.
        coordAgent.setAgents(agents);
        
        // Whatever coordinator was stored before is replaced, so calling this method again swaps
        // in a new coordinator and a new set of agents.
        topLevelCoordinator = coordAgent;
	}
}
