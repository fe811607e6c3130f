package com.sap.aii.af.lib.ra.cci;

import javax.resource.cci.ConnectionSpec;

/**
 * The XIConnectionSpec defines the connection specification properties: user name,
 * password and channel id. The XIConnectionSpec can be returned by calling 
 * XIConnectionFactory.getXIConnectionSpec.
 * @see javax.resource.cci.ConnectionSpec
 * 
 */
public interface XIConnectionSpec  extends ConnectionSpec {

	/**
	 * Return the username associated with the connection factory 
	 * 
	 * @return String
	 */
	String getUserName() ;
	
	/**
	 * Return the Password associated with this connection factory
	 * 
	 * @return String
	 */
	String getPassword() ;
	
	/**
	 * Return the channel id associated with this connection factory
	 * 
	 * @return String
	 */
	String getChannelId() ;
	
	/**
	 * Set the username parameter on this connection factory 
	 * 
	 * @param   username - the username to be used to establish the connection
	 */
	void setUserName(String username) ;
	
	/**
	 * Set the password parameter on this connection factory
	 * 
	 * @param   password - the password to used to establish the connection
	 */
	void setPassword(String password) ;
	
	/**
	 * Set the channel id for this connection factory.
     * 
	 * @param   id - channel id
	 */
	void setChannelId(String id) ;
	
	
	
}
