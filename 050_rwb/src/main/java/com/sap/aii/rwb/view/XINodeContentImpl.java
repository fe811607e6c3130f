/*
 * Holds one component MBean and a map from action keys to URLs. setAction adds an entry or
 * replaces the one with the same key, and getActionURL throws InvalidActionException for any key
 * never set.
 */
package com.sap.aii.rwb.view;

import com.sap.aii.rwb.core.XIComponentMBean;
import com.sap.aii.rwb.exceptions.InvalidActionException;

import java.util.HashMap;

public class XINodeContentImpl implements XINodeContent {

	private HashMap actionMap = new HashMap();

	private XIComponentMBean mBean;

	public XINodeContentImpl() {
	}

	public XINodeContentImpl(XIComponentMBean mBean) {
		this.mBean = mBean;
	}

	public XIComponentMBean getMBean() {
		return mBean;
	}

	/**
	 * HashMap key order, so the returned keys come in no defined order.
	 */
	public String[] getActions() {
		return (String[]) actionMap.keySet().toArray(new String[actionMap.keySet().size()]);
	}

	public boolean hasAction(String key) {
		return actionMap.containsKey(key);
	}

	public String getActionURL(String key) throws InvalidActionException {
		// containsKey is used, so a key set with a null URL counts as present and yields null
		// instead of an exception.
		if (hasAction(key)) {
			return (String) actionMap.get(key);
		}
		throw new InvalidActionException();
	}

	public void setMBean(XIComponentMBean mBean) {
		this.mBean = mBean;
	}

	public void setAction(String key, String URL) {
		actionMap.put(key, URL);
	}

}
