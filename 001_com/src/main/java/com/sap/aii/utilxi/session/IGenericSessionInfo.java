package com.sap.aii.utilxi.session;

import java.util.Map;

/**
 * Carries the data that a provider stores for one session.
 */
public interface IGenericSessionInfo {

	/** get session map. Implementation of map has to be regarded in combination
	 * with the implementation of the IGenericSessionInfoProvider 
	 **/
	public Map<Object, Object> getSessionMap();

}
