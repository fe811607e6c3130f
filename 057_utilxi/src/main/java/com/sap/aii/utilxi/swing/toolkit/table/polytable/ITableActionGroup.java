package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.Action;

/**
 * An action that contains sub actions, for example to build a menu.
 */
public interface ITableActionGroup extends ITableAction {

	/**
	 * Return all sub actions
	 * 
	 * @return all sub actions
	 */
	public Action[] getActions();


	/**
	 * Remove all sub actions
	 */
	public void removeAll();


	/**
	 * Add a sub action at location <code>index</code>
	 * @param index
	 * @param action
	 */
	public void add(int index, Action action);

}
