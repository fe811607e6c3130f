package com.sap.aii.security.lib;

/**
 * The Class Constants.
 */
public class Constants {
	
	/** Carriage return followed by line feed. */
	public static final String CRLF = "\r\n";
	
/** The Constant JNDI_LOOKUP_NAME_SECURITY_INTERFACE. */
public static final String JNDI_LOOKUP_NAME_SECURITY_INTERFACE =
			"com.sap.aii.sec.svc";
	
/** The JNDI lookup name of the security service. */
public static String JNDI_LOOKUP_NAME_SECURITY_SERVICE =
			"com.sap.aii.sec.svc";
	
/** The Constant JNDI_LOOKUP_NAME_KEYSTORE_SERVICE. */
public static final String JNDI_LOOKUP_NAME_KEYSTORE_SERVICE = "keystore";
	
/** The Constant SECURITY_RUNTIME_PERMISSION. */
public static final String SECURITY_RUNTIME_PERMISSION =
			"XiSecurityRuntimePermission";
	
}
