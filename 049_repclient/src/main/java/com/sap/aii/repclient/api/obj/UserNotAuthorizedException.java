/*
 * Reports a refused authorization as a repository exception that carries a message, an optional
 * cause and an integer response code.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;

public class UserNotAuthorizedException extends RepositoryException {
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    
  	/**
  	 * Stays 0 unless a subclass or code in this package calls the protected setter.
  	 */
  	private int responseCode = 0;

  	/**
  	 * @return Returns the responseCode.
  	 */
  	public int getResponseCode() {
  		return this.responseCode;
  	}

  	/**
  	 * @param responseCode The responseCode to set.
  	 */
  	protected void setResponseCode(int responseCode) {
  		this.responseCode = responseCode;
  	}  	
    
    public UserNotAuthorizedException(BabelMessage message, Throwable previous) {
        super(message, previous);
    }
    
    
  
}
