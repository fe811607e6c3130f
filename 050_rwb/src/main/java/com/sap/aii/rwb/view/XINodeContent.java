package com.sap.aii.rwb.view;

import com.sap.aii.rwb.core.XIComponentMBean;
import com.sap.aii.rwb.exceptions.InvalidActionException;

/**
 * XINodeContent<p>
 * Represents all the content of a XIComponentTreeNode
 */
public interface XINodeContent {

	/**
	 * @return the XIComponentMBean of the node
	 */
	XIComponentMBean getMBean();

	/**
	 * @return an array of all the available actions (actions come with keys
	 * to retrieve the names of the action)
	 */
	String[] getActions();

	/**
	 * @return <tt>true</tt> if there is an action with the specified key
	 */
	boolean hasAction(String key);

	/**
	 * @return the URL connected with the action identified by the key
	 */
	String getActionURL(String key) throws InvalidActionException;

}
