package com.sap.aii.af.lib.mp.module;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Defines the data structure to provide meta data to the attached AF modules.
 * @see com.sap.aii.af.lib.mp.module.ModuleData
 */
public interface ModuleContext extends Serializable {
	/**
	 * Retrieves the data object correspon to a key.
	 * @param key The key of the data object.
	 * @return The reference to data object. <code>null</code> if there is no such key
	 *                in the ModuleContext.
	 */
	public String getContextData(String key);

	/**
	 * Retrieves the data object correspon to a key.
	 * @param key     The key of the data object.
	 * @param caching Should the result be cached
	 * @return The reference to data object. <code>null</code> if there is no such key
	 *         in the ModuleContext.
 	 */
	public String getContextData(String key, boolean caching);

	/**
	 * Retrieves an <code>Enumeration</code> object of keys in the <code>ModuleContext</code>.
	 *
	 * @return An <code>Enumeration</code> of keys.
	 */
	public Enumeration getContextDataKeys();

	/**
	 * Returns the Channel ID 
	 * @return the Channel ID
	 */
	public String getChannelID();

	/**
	 * Namespace resolution
	 * @return Hashtable with the namespace
	 */
	public Hashtable resolveNamespace(String var);

}
