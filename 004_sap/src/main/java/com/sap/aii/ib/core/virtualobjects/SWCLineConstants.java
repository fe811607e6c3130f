package com.sap.aii.ib.core.virtualobjects;

/**
 * Constant definitions for the SwcLine virtual object.
 */
public interface SWCLineConstants {

	/** Vendor Of The <SWCLine> */
    public static final String VENDOR = "vendor";
	

	/** Name Of The <SWCLine> */
	public static final String NAME = "name";
	
}
