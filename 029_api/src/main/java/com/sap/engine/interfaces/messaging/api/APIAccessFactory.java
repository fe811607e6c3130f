package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Utility class to get an APIAccess implementation.
 */
public class APIAccessFactory {
	/**
	 * Holds the first successful lookup result. It stays null after a failed lookup, so the next
	 * call tries JNDI again.
	 */
	private static APIAccess apiAccess = null; 
	
	private APIAccessFactory() {
	}
	
	/**
	* Get an APIAccess object.
	* This method looks up JNDI to get the APIAccess object.
	* <pre>
	* APIAccess apiAccess = APIAccessFactory.getAPIAccess();
	* </pre>
	* @return an APIAccess object
	* @throws MessagingException if JNDI lookup fails.
	*/
	public static APIAccess getAPIAccess() throws MessagingException {
		// Once a lookup has succeeded, later calls return the cached object and JNDI is not
		// consulted again. The check is not synchronized, so concurrent first calls may each
		// perform a lookup.
		if (apiAccess != null) return apiAccess;
		
	    try {
	      Context context = new InitialContext();
	      apiAccess = (APIAccess)context.lookup(APIAccess.JNDI_NAME);          
	    } catch (Exception ex) {
	      String error = "Failed to lookup APIAccessImpl from JNDI. Reason: " + ex;
	      throw new MessagingException(error, ex);
	    }
	    return apiAccess;
	}  
}
