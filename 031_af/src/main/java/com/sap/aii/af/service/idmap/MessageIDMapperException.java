package com.sap.aii.af.service.idmap;

import com.sap.aii.af.service.util.UtilException;

/**
 * Exeption class for MessageIDMapper and all of its subtypes.
 */
public class MessageIDMapperException extends UtilException {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -9187462018890891730L;
	
	/**
	 * Stays null unless the (String, IDMap) constructor was used.
	 */
	private IDMap idMap = null;

	/**
	 * Wrap an Exception object.
	 * 
	 * @param cause
	 *            , Exception object to be wrapped.
	 */
	public MessageIDMapperException(java.lang.Exception cause) {
		super(cause);
	}

	/**
	 * Exception with error message.
	 * 
	 * @param anError
	 *            , Explicit error message.
	 */
	public MessageIDMapperException(java.lang.String anError) {
		super(anError);
	}
	
	/**
	 * Additional constructor to create a new object with the idMap raising the exception
	 * @param msg - Additional error message
	 * @param idMap 
	 */
	public MessageIDMapperException(java.lang.String msg,IDMap idMap) {
		super(msg);
		this.idMap = idMap;
		
	}
	
	/**
	 * Return the error mapped object.
	 * @return IDMap
	 */
	public IDMap getIDMap(){
		// Returns null for exceptions created by the other two constructors.
		return idMap;
	}
}
