package com.sap.aii.af.service.cpa.impl.callback;

/**
 * The interface serves as callback in the CPA-Cache update context.
 * 
 */
public interface UpdateCallback {

	/**
	 * Marks the start and end of a CPA cache update.
	 */
	public void updateStart();
	public void updateEnd();
	
}
