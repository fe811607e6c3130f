package com.sap.aii.utilxi.misc.api;

/** thrown by functions that are declared but not yet implemented */
public class NotImplementedException extends BaseRuntimeException {
	private static final long serialVersionUID = 42L;

}
