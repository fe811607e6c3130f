/*
 * Hands out EOAServiceDelegator objects, creating a new EOAServiceDelegatorImpl on each call.
 */
package com.sap.aii.ib.clsif.extobjects;

public class EOAServiceDelegatorProvider {

	public static EOAServiceDelegator getEOAServiceDelegator() {
		return EOAServiceDelegatorImpl.getInstance();
	}
}
