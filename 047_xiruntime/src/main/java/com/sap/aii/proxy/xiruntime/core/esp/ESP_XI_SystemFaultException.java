/*
 * ESPXIException subtype whose four constructors pass straight to the superclass. Its static
 * createMsg_ helpers build the fixed error texts that ESP2XI_Processor writes to the trace and
 * puts into the ESPXIException it throws.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException;

public class ESP_XI_SystemFaultException extends ESPXIException {
	public ESP_XI_SystemFaultException() {
		super();  
	}

	public ESP_XI_SystemFaultException(String message) {
		super(message); 
	}

	public ESP_XI_SystemFaultException(String message, Throwable cause) {
		super(message, cause); 
	}

	public ESP_XI_SystemFaultException(Throwable cause) {
		super(cause); 

	}

	public static String createMsg_PARAMETER_INSTANCE_NULL(String className) {
		return "Instance of [" + className + "] is null";  
	}

	public static String createMsg_CREATE_ERR_STATIC_PROXY_BEAN(String beanName) {
		return "Could not create static proxy bean - [" + beanName + "]"; 
	}

	/**
	 * Appends the XI error text after "Hint: "; a null argument produces the literal "null".
	 */
	public static String createMsg_TECH_ERRORS_XI_SEND(String xiErrorMessage) {
		return "Technical errors were encountered during proxy call through XI; Hint: " + 
				xiErrorMessage; 
	}

	public static String createMsg_ERROR_INITIAL_CONTEXT() {
		return "Could not create InitialContext"; 
	}

	public static String createMsg_PROXY_BEAN_LOOKUP_FAILED(String beanName) {
		return "JNDI lookup for [" + beanName + "] failed"; 
	}

	public static String createMsg_CREATE_IF_FAILED(String interfaceName) {
		return "Creation of " + interfaceName + " from home interface failed"; 
	}
}
