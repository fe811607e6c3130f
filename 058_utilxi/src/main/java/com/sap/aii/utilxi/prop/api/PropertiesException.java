package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Case-specific exception, inheriting from {@link com.sap.aii.utilxi.misc.api.BaseRuntimeException BaseRuntimeException} <br>
 * This exception is thrown by {@link com.sap.aii.utilxi.prop.api.PropertySourceFactory <b>PropertySourceFactory</b>}
 * if no properties could be initialized
 */
public class PropertiesException extends BaseRuntimeException{


	/**
	 * Prefix of the resource key; the message key is formed by appending the entry name.
	 */
	private static final String RB = "com.sap.aii.utilxi.prop.api.rb_all.";


	public PropertiesException(){
		// Carries a fixed message; no cause or detail is attached.
		super(new BabelMessage(RB+"NO_PROPERTIES"));
	}

}
