package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.StructureChangeEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IStructureChangeTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.StructureChangeListener;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JToolBar;
import javax.swing.table.TableModel;

/**
 * Default implementation for the role of coordinator agent. This agent is not necessarily
 * a TableModel agent (any agent that wants to perform as coordinator may do so). In fact, the 
 * DefaultTableModelAgent is often inserted before the default coordinator agent since TableModel 
 * based agents are most often used (though the agent interfaces are usually used to provide behavior
 * directly on the PolyTable).
 * 
 * @see IStructureChangeTableModel
 * @see DefaultTableModelAgent
 * 
 */

public class DefaultCoordinatorAgent extends AbstractTableAgent implements ICoordinatorAgent, ContainerListener, StructureChangeListener {
	
	/**
	 * Agents in insertion order; setup walks it forward and resetAgents walks it backward, so
	 * later agents may rely on earlier ones being set up.
	 */
	protected Vector<ITableAgent> tableAgents;
	
	public DefaultCoordinatorAgent() {
		super();
		tableAgents=new Vector<ITableAgent>();
	}
	
	public boolean canReset() {
		return true; // by default, we can always reset (no children have been initialized yet)
	}
	
	/** 
	 * Coordinator initializes second so all its children exist before the coordinator
	 * begins orchestration.
	 * @see ITableAgent#setup(PolyTable, TableModel)
	 */
	public void setup(PolyTable table, TableModel model) {
		this.table=table;
		this.model=model;
		
		if (this.model instanceof IStructureChangeTableModel) {
			((IStructureChangeTableModel)model).addStructureChangeListener(this);
		}
		
		// Child agents are set up only after table and model are stored, since each child receives
		// this table and its current model.
		setupAgents();
		orchestrateAgents();
		
		// Listener is added after setupAgents so separators inserted during setup do not trigger
		// componentRemoved cleanup.
		table.getToolBar().addContainerListener(this);
	}

	/**
	 * @see ITableAgent#reset()
	 */
	public void reset() {
		// If any child refuses to reset, table, model and listeners stay in place so the
		// coordinator remains set up and can be reset again later.
		if (isSetup() && canReset()) {
			boolean resetComplete=resetAgents();
			if (resetComplete) {
				table.getToolBar().removeContainerListener(this);
				if (model instanceof IStructureChangeTableModel) {
					((IStructureChangeTableModel)model).removeStructureChangeListener(this);
				}
				this.table=null;
				this.model=null;
			}
		}
	}
	
	/**
	 * @see ICoordinatorAgent#getTableAgents()
	 */
	public ITableAgent[] getTableAgents() {
		return tableAgents.toArray(new ITableAgent[tableAgents.size()]);	
	}
	
	/**
	 * @see ICoordinatorAgent#setAgents(ITableAgent[])
	 */
	public void setAgents(ITableAgent[] agents) {
		// Agents are appended, not replaced; duplicates are kept and a null array throws. Call
		// removeAgents first to replace the list.
		for (int i=0; i<agents.length; i++) {
			tableAgents.add(agents[i]);
		}
	}


	/**
	 * @see ICoordinatorAgent#removeAgents()
	 */
	public void removeAgents() {
		tableAgents.clear();
	}

	/**
	 * The default implementation just sets up each agent then adds a separator to the 
	 * toolbar between agent actions. Note: separator is placed at the END of the previous
	 * sublist of actions (toolbar element elements can be removed later)
	 * 
	 * Override to change or add additional behavior
	 * 
	 * @see ICoordinatorAgent#setupAgents()
	 */
	public void setupAgents() {
		Iterator iter=tableAgents.iterator();
		boolean hadToolBarVisibleActions=false;
		// Agents already set up are skipped, so calling this again after addTableAgent does not
		// set them up twice or add extra separators.
		for(int i=0; iter.hasNext(); i++) {
			ITableAgent anAgent=(ITableAgent)iter.next();
			if (!anAgent.isSetup()) {
				// Component count is captured before setup so the separator lands at the end of
				// the previous agents' buttons, ahead of this agent's.
				int numToolBarElements=table.getToolBar().getComponentCount();
				anAgent.setParent(this); // need to set this before actions are created
				anAgent.setup(table,table.getModel());
				
				/*
				 * we add a separator at the end of the toolbar of the PREVIOUS set
				 * of agents so that toolbar structure is maintained but AFTER it
				 * knows whether right justified items are next (separators between
				 * right- and left-justified items are meaningless so these are not output here).
				 * --> removing an agent with right justified items must be facilitated 
				 * by also removing container listener! (otherwise rm extra separator!)
				 *      - this is important since all agents must be able to be added 
				 *        and removed without side effects (i.e. the very last agent
				 *        may be safely removed
				 */
				boolean rightJustified=isFirstActionRightJustified(anAgent);
				// An agent whose setup declined (e.g. wrong model type) counts as having no
				// toolbar actions and gets no separator.
				boolean hasToolBarVisibleActions=anAgent.isSetup() && hasToolBarVisibleActions(anAgent);
				boolean needsSeparator = rightJustified? false : hasToolBarVisibleActions; 
				
				// A separator goes in only between two groups of visible left-justified actions;
				// for agents A, B, C all with toolbar actions, separators go before B and before
				// C, none before A.
				if (hadToolBarVisibleActions && needsSeparator)  {
		    	   table.addToolBarSeparator(numToolBarElements);
		    	   hadToolBarVisibleActions = needsSeparator;
		        }
				// A right-justified agent does not clear the flag, so a later left-justified group
				// still gets a separator if earlier groups showed actions.
				hadToolBarVisibleActions = anAgent.isSetup() && (needsSeparator || hadToolBarVisibleActions);
			}
		}
	}

	/**
	 * The default implementation simply reverses the order in which the agents were setup (reverses
	 * the list).
	 * @see ICoordinatorAgent#resetAgents()
	 * @return true if all agents were able to reset
	 */
	public boolean resetAgents() {
		boolean resetComplete = true;
		// Walks backward from the end so agents reset in reverse setup order.
		ListIterator iter=tableAgents.listIterator(tableAgents.size());
		while (iter.hasPrevious()) {
			ITableAgent anAgent=(ITableAgent)iter.previous();
			if (anAgent.isSetup()) {
				if (anAgent.canReset()) {
					anAgent.reset();
				}
				else {
					// An agent that cannot reset is left set up; the others are still reset, and
					// the false result keeps the coordinator set up.
					resetComplete=false;
				}
			}
		}
		return resetComplete;
	}

	/**
	 * The default implementation does nothing
	 * @see ICoordinatorAgent#orchestrateAgents()
	 */
	public void orchestrateAgents() {
		// override if necessary
	}

	/**
	 * @see ICoordinatorAgent#addTableAgent(ITableAgent, boolean)
	 */
	public void addTableAgent(ITableAgent tc, boolean setupImmediately) {
		tableAgents.add(tc);
		if (setupImmediately) {
			tc.setParent(this);
			// Uses the table's current model, not the stored one; the table must be non-null, so
			// immediate setup needs the coordinator to be set up first.
			tc.setup(table, table.getModel());
		}
	}

	/**
	 * @see ICoordinatorAgent#removeTableAgent(ITableAgent)
	 */
	public void removeTableAgent(ITableAgent tc) {
		// An agent that cannot reset is still removed from the list, leaving its listeners and
		// actions attached.
		if (tc.isSetup() && tc.canReset()) {
			tc.reset();
		}
		tableAgents.remove(tc);
	}

	/**
	 * @see ICoordinatorAgent#removeTableModelAgent(Class)
	 */
	public ITableAgent[] removeTableModelAgent(Class modelInterface) {
		Vector<ITableAgent> removed = new Vector<ITableAgent>();
		// Removing inside the index loop shifts later elements down, so the index is stepped back
		// to check the agent that moved into the removed slot.
		for (int i = 0; i < tableAgents.size(); i++) {
			ITableAgent agent = tableAgents.elementAt(i);
			if (agent instanceof ITableModelAgent) {
				ITableModelAgent modelAgent = (ITableModelAgent)agent;
				// Identity comparison: only agents reporting exactly this interface match, not
				// sub- or super-interfaces.
				if (modelInterface == modelAgent.getModelInterfaceType()) {
					removed.add(modelAgent);
					removeTableAgent(modelAgent);
					i--;
				}
			}
		}
		return removed.toArray(new ITableAgent[removed.size()]);
	}

	/**
	 * @see ICoordinatorAgent#removeTableAgent(Class)
	 */
	public ITableAgent[] removeTableAgent(Class agentClass) {
		Vector<ITableAgent> removed = new Vector<ITableAgent>();
		// Same index-shift as removeTableModelAgent: the index is stepped back after a removal.
		for (int i = 0; i < tableAgents.size(); i++) {
			ITableAgent agent = tableAgents.elementAt(i);
			// Matches subclasses too, so passing a base class removes every agent derived from it.
			if (agentClass.isAssignableFrom(agent.getClass())) {
				removed.add(agent);
				removeTableAgent(agent);
				i--;
			}
		}
		return removed.toArray(new ITableAgent[removed.size()]);
	}

	/**
	 * @see ICoordinatorAgent#getTableModelAgent(Class)
	 */
	public ITableAgent[] getTableModelAgent(Class modelInterface) {
		Vector<ITableAgent> foundAgents = new Vector<ITableAgent>();
		for (int i = 0; i < tableAgents.size(); i++) {
			ITableAgent agent = tableAgents.elementAt(i);
			if (agent instanceof ITableModelAgent) {
				ITableModelAgent modelAgent = (ITableModelAgent)agent;
				if (modelInterface == modelAgent.getModelInterfaceType()) {
					foundAgents.add(modelAgent);
				}
			}
		}
		return foundAgents.toArray(new ITableAgent[foundAgents.size()]);
	}
	
	/**
	 * @see ICoordinatorAgent#getTableAgent(Class)
	 */
	public ITableAgent[] getTableAgent(Class agentClass) {
		Vector<ITableAgent> foundAgents = new Vector<ITableAgent>();
		for (int i = 0; i < tableAgents.size(); i++) {
			ITableAgent agent = tableAgents.elementAt(i);
			if (agentClass.isAssignableFrom(agent.getClass())) {
				foundAgents.add(agent);
			}
		}
		return foundAgents.toArray(new ITableAgent[foundAgents.size()]);
	}

	/**
	 * The default implementation performs no validation.
	 * @return always true
	 * @see ICoordinatorAgent#validate()
	 */
	public boolean validate() {
		// TODO implement validate
		return true;		
	}

	/**
	 * Default implementation does nothing
	 */
	public void componentAdded(ContainerEvent e) {
		// default implementation does nothing

	}

	/**
	 * If we are removing the first or last item of the toolbar components
     * (actually only equal 0 and length respectively) or two separators in a row, we remove a 
     * separator.
	 */
	public void componentRemoved(ContainerEvent e) {
	    // Snapshot is taken once; removals do not re-run this scan, so only leading, trailing and
	    // doubled separators seen in this snapshot are removed.
	    Component[] comps=table.getToolBar().getComponents();
	    for(int i=0; i<comps.length; i++) {
	    	if ((i == 0 && comps[i] instanceof JToolBar.Separator) || (i == comps.length-1 && comps[i] instanceof JToolBar.Separator)) {
	    		Component rmc=comps[i];
	    		table.getToolBar().remove(rmc);
	    	}
	    	else if (i<comps.length-1) {
	    		// Of two adjacent separators the first is dropped, keeping one between groups.
	    		if (comps[i] instanceof JToolBar.Separator && comps[i+1] instanceof JToolBar.Separator) {
	    		    Component rmc=comps[i];
	    		    table.getToolBar().remove(rmc);
	    		}
	    	}
	    }		
	}

	public void beforeStructureChange(StructureChangeEvent e) {
		// A structure change tears everything down via reset; nothing is rebuilt in
		// afterStructureChange by default.
		reset();
	}

	public void afterStructureChange(StructureChangeEvent e) {
		// default implementation does nothing
	}

	/**
	 * True as soon as any action has flag 64 set; an agent with no actions gives false.
	 */
	protected boolean hasToolBarVisibleActions(ITableAgent anAgent) {
        boolean rvalue=false;
        ITableAction[] actions=anAgent.getActions();
        for(ITableAction tc : actions) {
        	// flag 64: action is shown on the toolbar
        	if (tc.getConfigurationFlags().isSet(64)) return true;
        }
        return rvalue;
	}

	/**
	 * Despite the name, any action with flag 32 makes the whole agent count as right-justified,
	 * not just the first.
	 */
	protected boolean isFirstActionRightJustified(ITableAgent anAgent) {
        boolean rvalue=false;
        ITableAction[] actions=anAgent.getActions();
        for(ITableAction tc : actions) {
        	// flag 32: action is right justified
        	if (tc.getConfigurationFlags().isSet(32)) return true;
        }
        return rvalue;
	}
}
