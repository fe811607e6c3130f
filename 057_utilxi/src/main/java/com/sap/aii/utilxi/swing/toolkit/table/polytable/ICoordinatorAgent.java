package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Agent that holds and manages a set of child table agents.
 */
public interface ICoordinatorAgent extends ITableAgent {

	/**
	 * Return all agents
	 * 
	 * @return all agents
	 */
	public ITableAgent[] getTableAgents();

	/**
	 * Set all agents
	 * 
	 * @param agents
	 *            all agents
	 */
	public void setAgents(ITableAgent[] agents);

	/**
	 * Remove all agents
	 */
	public void removeAgents();

	/**
	 * Setup all agents
	 */
	public void setupAgents();

	/**
	 * Resets all agents
	 */
	public boolean resetAgents();

	/**
	 * Add a new table agent.
	 * @param agent The new agent
	 * @param removeDuplicates determines if duplicates by class should be removed
	 */
	public void addTableAgent(ITableAgent agent, boolean removeDuplicates);
	
	/**
	 * Remove a table agent
	 * 
	 * @param agent
	 *            The agent to remove
	 */
	public void removeTableAgent(ITableAgent agent);

	/**
	 * Remove all table agents of type <code>agentType</code>.
	 * @param agentType The agent type
	 * @return the removed agents
	 */
	public ITableAgent[] removeTableAgent(Class agentType);
	
	/**
	 * Remove all table agents, which take model type <code>modelType</code>.
	 * @param modelType The model type
	 */
	public ITableAgent[] removeTableModelAgent(Class modelType);

	
	/**
	 * Get an agent by class.
	 * 
	 * @param agentType
	 *            The agent class
	 * @return The agent or <code>null</code>
	 */
	public ITableAgent[] getTableAgent(Class agentType);
	

	/**
	 * Get an agent by class. 
	 * 
	 * @param modelType
	 *            The classes type
	 * @return The agents or <code>null</code>
	 */
	public ITableAgent[] getTableModelAgent(Class modelType);



	
}
