package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

/**
 * Unit of table behaviour that is attached with setup and detached with reset.
 */
public interface ITableAgent {

	/**
	 * Setup the table agent
	 * @param table The corresponding table
	 * @param model The actual table model
	 */
	public void setup(final PolyTable table, final TableModel model);


	/**
	 * Reset the agent. A following setup call will then re-setup the table agent.
	 * As a consequence, any register listeners must be removed and any subagents 
	 * be reset.
	 *
	 */
	public void reset();
	
	/**
	 * Retrieve setup state.
	 * @return true after the first call to setup(PolyTable, TableModel), until the next call there after
	 */
	public boolean isSetup();
	
	
	/**
	 * Determines if this agent can be reset, i.e. setup be called twice
	 * @return <code>true</code> when this agent can be reset, <code>false</code> otherwise
	 */
	public boolean canReset();
	

	/**
	 * Set the parent coordinator agent
	 * 
	 * @param parentAgent
	 */
	public void setParent(ICoordinatorAgent parentAgent);

	
	/**
	 * Get the parent coordinator agent or null
	 * 
	 * @return parent
	 */
	public ICoordinatorAgent getParent();


	/**
	 * Returns <code>true</code> when actions are available.
	 * @return <code>true</code> when actions are available.
	 */
	public boolean hasActions();


	/**
	 * Set all agents actions
	 * 
	 * @param actions the agent actions
	 */
	public void setActions(ITableAction[] actions);


	/**
	 * Get all agent actions
	 * 
	 * @return all agent actions
	 */
	public ITableAction[] getActions();

	/**
	 * Add an action to the agent.
	 * @param action
	 */
	public void addAction(ITableAction action);


	/**
	 * Add an action to the agent.
	 * 	 
	 * @param action
	 * @param removeAllOtherActionsOfSameClass
	 * @param firstEnabledMatchIsParent
	 */
	public void addAction(ITableAction action, boolean removeAllOtherActionsOfSameClass, boolean firstEnabledMatchIsParent);


	/**
	 * Add an action to the agent.
	 * @param action
	 * @param clearExistingEnabledActions
	 * @param removeAllOtherActionsOfSameClass
	 * @param firstEnabledMatchIsParent
	 */
	public void addAction(ITableAction action, int clearExistingEnabledActions,
			boolean removeAllOtherActionsOfSameClass, boolean firstEnabledMatchIsParent);


	/**
	 * Remove the given actionType.
	 * @param actionType
	 */
	public void removeAction(Class actionType);

	/**
	 * Handle an action event.
	 */
	public void actionPerformed(ActionEvent e);

	/**
	 * The table given to setup, for use after setup has run.
	 */
	public PolyTable getTable();


	/**
	 * The model given to setup; it may differ from the table's own model.
	 */
	public TableModel getModel();




}
