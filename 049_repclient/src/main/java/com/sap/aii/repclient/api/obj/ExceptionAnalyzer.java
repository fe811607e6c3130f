package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.misc.api.BabelMessage;

/**
 * This class has a function for analyzing what has gone wrong with the API call.
 * Based on the analysis it converts the {@link com.sap.aii.util.hmi.api.HmiCoreException} to one of
 * the following exceptions: 
 * {@link com.sap.aii.repclient.api.obj.RepositoryException},
 * {@link com.sap.aii.repclient.api.obj.RepNotAvailableException} and 
 * {@link com.sap.aii.repclient.api.obj.UserNotAuthorizedException}.
 */
public class ExceptionAnalyzer {

	/**
	 *  Convert the given HmiCoreException to one of the following exceptions: 
	 *  {@link com.sap.aii.repclient.api.obj.RepositoryException}, 
	 *  {@link com.sap.aii.repclient.api.obj.RepNotAvailableException} 
	 *  or {@link com.sap.aii.repclient.api.obj.UserNotAuthorizedException}.
	 *  
	 * 
	 * @param e  HmiCoreException thrown by HMI core
	 * @return Exception for ABAP API
	 */
	public static RepositoryException analyseHmiCoreException( HmiCoreException e ) {	 
        // The checks run in a fixed order and the first match wins, so a message containing both
        // "404" and "IOException" becomes a ServiceNotAvailableException.
        BabelMessage lmessage = e.getBabelMessage();

        String lmessString =  lmessage.toString();
        
        String l404=new String("404");
        // The code is found by a plain substring search of the whole message text, so any other
        // number in the text containing these digits also matches.
        if(lmessString.indexOf(l404)!=-1){
            return new ServiceNotAvailableException(lmessage, e);	           	 
        }

        String l401 = new String("401");
        if (lmessString.indexOf(l401) != -1) {
        	UserNotAuthorizedException exception = new UserNotAuthorizedException(lmessage, e);
        	// The response code is recorded so callers can tell 401 from 403.
        	exception.setResponseCode(401);
        	return exception;
        }
        String l403 = new String("403");
        if (lmessString.indexOf(l403) != -1) {
        	UserNotAuthorizedException exception = new UserNotAuthorizedException(lmessage, e);
        	exception.setResponseCode(403);
        	return exception;
        }
        // This check comes after the status-code checks, so no response code is set on this path.
        if(e.getSubtypeId().equals("NOT_AUTHORIZED")) 
            return new UserNotAuthorizedException(lmessage, e);
    
        
        // An I/O failure or communication error means the repository cannot be reached, not that
        // the request was wrong.
        String lIOException=new String("IOException");
        if( lmessString.indexOf(lIOException)!=-1)
            return new RepNotAvailableException(lmessage, e);
        if( e.getSubtypeId().equals("COMMUNICATION_ERROR") )
            return new RepNotAvailableException(lmessage, e);
        
        // Last resort ... 
        return new RepositoryException(lmessage, e);
	}
}
