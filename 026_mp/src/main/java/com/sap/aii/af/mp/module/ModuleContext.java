package com.sap.aii.af.mp.module;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Serializable, so a context may be passed to a remote module bean.
 */
public interface ModuleContext extends Serializable {

	/**
	 * The ID of this Channel
	 */
	public String getChannelID();

	/**
	 * Retrieves contextual data by way of a name
	 */
	public String getContextData(String key);
	
	/**
	 * Retrieves contextual data with switchable useMapping flag
	 */
	public String getContextData(String key, boolean useMapping);
	
	/**
	 * Retrieves the keys (names) for the contextual data
	 */
	public Enumeration getContextDataKeys();

	/**
	 * resolves a Namespace prefix, if possible
	 * 
	 * @param prefix
	 * @return
	 */
	public Hashtable resolveNamespace(String prefix);
        
}
