package com.sap.aii.ib.client.auth;

import com.sap.aii.ib.core.auth.tsr.core.TsrGe;

/**
 * A StateManagement that reports CLOSED for keys without a recorded state.
 */
public class XiStateManagement extends StateManagement {

	/**
	 * Get state for a key
	 * 
	 * @param aKey
	 *            - the key of the role
	 * @return the state for the key
	 */
	public String getState(TsrGe.Key aKey) throws StateNotFoundException {
		//
		// if no state exists return CLOSED
		//
		try {
			// The base class throws for a key with no recorded state.
			return super.getState(aKey);
		}
		catch (StateNotFoundException x) {
			// Because this method never throws, callers' StateNotFoundException handlers are not
			// reached through this class.
			return CLOSED;
		}
	}
}
