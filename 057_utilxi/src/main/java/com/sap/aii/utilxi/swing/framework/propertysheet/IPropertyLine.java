package com.sap.aii.utilxi.swing.framework.propertysheet;

/**
 * Properties representation interface
 * 
 */
public interface IPropertyLine {

	/**
	 * Accessor
	 * 
	 * @return property's unique key(id)
	 */
	public Object getKey();

	/**
	 * Accessor
	 * 
	 * @return property's name (to be displayed)
	 */
	public String getName();

	/**
	 * Accesor
	 * 
	 * @return property's value. This method may receive the value from the
	 *         agent, so that the agent should be initialized before caliing
	 *         this method.
	 */
	public Object getValue();

	/**
	 * Accesor
	 * 
	 * @return parent property. <code>null</code> if there is no parent.
	 */
	public Object getParent();

	/**
	 * Accesor for the associated <code>propertyAgent</code> (editor)
	 * 
	 * @return the property's agent. If there is no agent then the
	 *         default cell editor is being invoked.
	 */
	public IPropertyLineAgent getAgentObject();

	/**
	 * Mutator that sets the associated agent
	 * 
	 * @param agent
	 *            the property agent to be associated
	 */
	public void setAgentObject(IPropertyLineAgent agent);

	/**
	 * Mutator that delegates to the internal propertyAgent
	 * 
	 * @param value
	 *            the initial proprty value to be displayed by default cell
	 *            renderer.
	 */
	public void setValue(Object value);

	/**
	 * Accessor that returns the edit mode
	 * 
	 * @return <code>true</code> if the corresponding element should not be
	 *         editable.
	 */
	public boolean isReadOnly();
	
	/**
	 * mutator for editable status
	 * @param editable
	 */
	public void setEditable(boolean editable);
	
	/**
	 * Accessor
	 * @return short description to display in tool tip text
	 */
	public String getShortDescription();
}
