/*
 * Declares the JDBC adapter's message keys as String constants, and each value is spelled exactly
 * like its constant name. When a key is passed as rbKey to LocalizationUtil.localizeMessage, it is
 * looked up in the rb_JDBCAdapter_ChannelMonitor bundle of the i18n package, and the parameters
 * are formatted into the text found there. If the lookup throws LocalizationNotPossibleException,
 * the key itself comes back followed by the parameters joined with ';'. Because values match
 * names, that fallback output stays readable.
 */
package com.sap.aii.adapter.jdbc.i18n;

/**
 * Static definitions of all localized texts (message codes).
 */
public interface ResourceKeys {
	
	/**
	 * Each value must match a bundle key character for character. If a value is renamed without
	 * the bundle entry, localizeMessage falls back to the raw key plus its ';'-joined parameters.
	 */
	public static final String	CHANNEL_CONFIG_ERROR_EXC				= "CHANNEL_CONFIG_ERROR_EXC";
	public static final String	CHANNEL_CONFIG_ERROR_MSG				= "CHANNEL_CONFIG_ERROR_MSG";
	/**
	 * Keys ending in _EXC or _THROWABLE sit beside a plain variant of the same text. Whatever
	 * params the caller supplies are filled into the chosen bundle text by
	 * StringUtil.formatMessage.
	 */
	public static final String	CHANNEL_CONFIG_ERROR_MSG_EXC		   	= "CHANNEL_CONFIG_ERROR_MSG_EXC";
	public static final String	CHANNEL_CONFIG_ERROR_UNEXPECTED			= "CHANNEL_CONFIG_ERROR_UNEXPECTED";
	public static final String	CHANNEL_INACTIVE						= "CHANNEL_INACTIVE";
	public static final String	CHANNEL_OK						        = "CHANNEL_OK";
	public static final String	ERROR_DBCONNECT							= "ERROR_DBCONNECT";
	public static final String	ERROR_DUPLICATE							= "ERROR_DUPLICATE";
	public static final String	ERROR_EXCEPTION_COMMIT					= "ERROR_EXCEPTION_COMMIT";
	public static final String	ERROR_EXCEPTION_TRANSACTION				= "ERROR_EXCEPTION_TRANSACTION";
	public static final String	ERROR_JDBC2XML							= "ERROR_JDBC2XML";
	public static final String	ERROR_MSG								= "ERROR_MSG";
	public static final String	ERROR_MSG_THROWABLE						= "ERROR_MSG_THROWABLE";
	public static final String	ERROR_MS_SEND 	                        = "ERROR_MS_SEND";
	public static final String	ERROR_NO_BINDING						= "ERROR_NO_BINDING";
	public static final String	ERROR_NO_MAIN_PAYLOAD					= "ERROR_NO_MAIN_PAYLOAD";
	public static final String	ERROR_PENDING_MESSAGE					= "ERROR_PENDING_MESSAGE";
	/**
	 * Three separate keys split resource-pool failures into no resource, timeout and any other
	 * cause, so each case can carry its own text.
	 */
	public static final String	ERROR_RESOURCEPOOL_JDBC_NO_RES			= "ERROR_RESOURCEPOOL_JDBC_NO_RES";
	public static final String	ERROR_RESOURCEPOOL_JDBC_TIMEOUT			= "ERROR_RESOURCEPOOL_JDBC_TIMEOUT";
	public static final String	ERROR_RESOURCEPOOL_JDBC_OTHER			= "ERROR_RESOURCEPOOL_JDBC_OTHER";
	public static final String	ERROR_RETRY_DBFAILED					= "ERROR_RETRY_DBFAILED";
	public static final String	ERROR_SEND								= "ERROR_SEND";
	public static final String	ERROR_SQLEXCEPTION						= "ERROR_SQLEXCEPTION";
	public static final String	ERROR_SQLEXCEPTION_COMMIT				= "ERROR_SQLEXCEPTION_COMMIT";
	public static final String	ERROR_SQLEXCEPTION_EOTABLE				= "ERROR_SQLEXCEPTION_EOTABLE";
	public static final String	ERROR_SQLEXCEPTION_EOTABLE_INIT			= "ERROR_SQLEXCEPTION_EOTABLE_INIT";
	public static final String	ERROR_SQLEXCEPTION_RSMD					= "ERROR_SQLEXCEPTION_RSMD";
	public static final String	ERROR_STATEMENT_CREATION				= "ERROR_STATEMENT_CREATION";
	public static final String	ERROR_MAX_MESSAGE_SIZE_REACHED	     	= "ERROR_MAX_MESSAGE_SIZE_REACHED";
	public static final String	ERROR_QUERY_NOT_SUPPORTED		     	= "ERROR_QUERY_NOT_SUPPORTED";
	public static final String	ERROR_THROWABLE							= "ERROR_THROWABLE";
	public static final String	ERROR_TRANSFORM							= "ERROR_TRANSFORM";
	public static final String	ERROR_UNEXPECTED						= "ERROR_UNEXPECTED";
	public static final String	ERROR_UNKNOWN_PAYLOAD_FORMAT			= "ERROR_UNKNOWN_PAYLOAD_FORMAT";
	public static final String	MESSAGE_PROCESSED 	                    = "MESSAGE_PROCESSED";
	public static final String 	POLLING_START							= "POLLING_START";
	public static final String	PROCESSING_START						= "PROCESSING_START";
	public static final String	PROCESSING_SUCCESS						= "PROCESSING_SUCCESS";
	public static final String	PROCESSING_TIMEOUT						= "PROCESSING_TIMEOUT";
	public static final String	RETRY_N									= "RETRY_N";
	public static final String	RETRY_START		                        = "RETRY_START";
	public static final String  ERROR_CLUSTER_NODE_UNAVAILABLE			= "ERROR_CLUSTER_NODE_UNAVAILABLE";
	/**
	 * The keys from here down to TEST_FAIL_SYSERROR are grouped as steps and outcomes of a channel
	 * check: database connectivity, channel activity and sender or receiver binding presence.
	 */
	public static final String	DB_CONNECTIVITY_TEST					= "DB_CONNECTIVITY_TEST";
	public static final String	DB_CONNECTIVITY_SUCC					= "DB_CONNECTIVITY_SUCC";
	public static final String	DB_CONNECTIVITY_FAIL					= "DB_CONNECTIVITY_FAIL";
	public static final String	CHANN_ACTIVE_TEST					    = "CHANN_ACTIVE_TEST";
	public static final String	CHANN_ACTIVE_FAIL						= "CHANN_ACTIVE_FAIL";
	public static final String	SNDR_BINDING_EXISTS_TEST				= "SNDR_BINDING_EXISTS_TEST";
	public static final String	RCVR_BINDING_EXISTS_TEST				= "RCVR_BINDING_EXISTS_TEST";
	public static final String	BINDING_EXISTS_PASS						= "BINDING_EXISTS_PASS";
	public static final String	BINDING_EXISTS_FAIL						= "BINDING_EXISTS_FAIL";
	public static final String	TEST_FAIL_SYSERROR						= "TEST_FAIL_SYSERROR";
	public static final String	DEACTIVATE_CHANNEL_001					= "DEACTIVATE_CHANNEL_001";
	/**
	 * The ERROR_ and WARNING_ forms of the lock-in-use text are distinct keys, so the same
	 * condition can be reported at either severity.
	 */
	public static final String	ERROR_LOCK_IN_USE						= "ERROR_LOCK_IN_USE";
	public static final String	WARNING_LOCK_IN_USE						= "WARNING_LOCK_IN_USE";
	public static final String	ERROR_GETTING_LOCK						= "ERROR_GETTING_LOCK";
}
