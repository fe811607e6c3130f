package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Agent that is used only when the table model implements the interface it names.
 */
public interface ITableModelAgent extends ITableAgent {

	/**
	 * Return the interface type, this agent expects for its table model, that is 
	 * an Interface.class Object.
	 * 
	 * @return interface type
	 */
	public Class getModelInterfaceType();
	
}
