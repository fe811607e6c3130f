package com.sap.aii.security;

/**
 * Shared names and limits for the XI security service. The JNDI names are only lookup keys. The
 * four environment variable names are key strings, not values.
 */
public interface Constants {

	/**
	 * JNDI lookup name of the transaction service 
	 */
	public final static String JNDI_LOOKUP_NAME_TRANSACTION_SERVICE = "ts";

	/**
	 * JNDI lookup name of the XI-keystore service 
	 */
	public final static String JNDI_LOOKUP_NAME_KEYSTORE_SERVICE = "keystore";

	/**
	 * JNDI lookup name of the XI-security service 
	 */
	public final static String JNDI_LOOKUP_NAME_SECURITY = "security";

	/**
	 * Maximum Length of a field in the XI-collection
	 */
	public final static int MAX_COLLECTION_LENGTH = 127;
	
	/**
	 * Initial value of a field in the XI-collection
	 */
	public final static String INITIAL_COLLECTION_VALUE = " ";
	
	/**
	 * Default value of direction
	 */
	public final static String DIRECTION_DEFAULT = "DEFAULT";
	
	/**
	 * Table and method name for archiving
	 */
	public final static String ARCHIVE_DATA = "A";
	
	/**
	 * Table and method name for deleting
	 */
	public final static String DELETE_DATA = "D";
	
	/**
	 *  Environment variable for the initial context factory
	 */
	public final static String INITIAL_CONTEXT_FACTORY = "INITIAL_CONTEXT_FACTORY";
	
	/**
	 *  Environment variable for the provider URL
	 */
	public final static String PROVIDER_URL = "PROVIDER_URL";
	
	/**
	 *  Environment variable for the security principal
	 */
	public final static String SECURITY_PRINCIPAL = "SECURITY_PRINCIPAL";
	
	/**
	 *  Environment variable for the security credentials
	 */
	public final static String SECURITY_CREDENTIALS = "SECURITY_CREDENTIALS";
	
}
