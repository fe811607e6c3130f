package com.sap.aii.ib.gui.auth;

/**
 * Encapsulates a Object that can contain additional information. For example,
 * role description or planguage.
 * 
 */
public interface ValueHolder
{
	/**
	 * get additional info
	 * @return Object
	 */
	Object getValue();
}
