package com.sap.aii.repclient.api.obj;

/**
 * This interface provides functions to access the local settings stored in the central address store.
 */
public  interface IlocalSettings {
	
	/**
	 * Return the connection data to access the central address store.
	 * 
	 * @return connection data to access the central address store; null if no connection data exists in the central address store.   
	 */
	ConnectionData getCentralAddressStoreConnectionData();
	
	/**
	 * Return the login data to access the central address store.
	 * 
	 * @return login data to access the central address store;  null if no login data exists in the central address store.
	 */
	LoginData getCentralAddressStoreLoginData();
	
	
	/**
	 * Return the login data stored in the central address store.
	 * 
	 * @return login data stored in the central address store;  null if no login data exists in the central address store.
	 */
    LoginData getRepLoginData();

    /**
     * Return the connection  data stored in the central address store.
     * 
     * @return connection  data stored in the central address store;  null if no connection data exists in the central address store.
     */
    ConnectionData getRepConnectionData();

    
    /** 
     * Check whether the Service Repository has to be contacted via a secure channel as specified in the
     * local settings.
     * 
     * @return true secure connection required;  false  otherwise
     */
    boolean isSecureConnectionRequired();
    
    
}
