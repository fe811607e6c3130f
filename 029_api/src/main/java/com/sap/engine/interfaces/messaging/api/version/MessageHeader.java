package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

/**
 * This interface represents the header of an <code>AF_Modules.Version</code> of a message.
 * 
 *
 */
public interface MessageHeader {

	/**
	 * Returns the sender party of the message.
	 * 
	 * @return                        the sender party.
	 */
	public Party getFromParty();


	/**
	 * Returns the receiver party of the message.
	 * 
	 * @return                        the receiver party.
	 */
	public Party getToParty();


	/**
	 * Returns the sender service of the message.
	 * 
	 * @return                        the sender service.
	 */
	public Service getFromService();


	/**
	 * Returns the receiver service of the message.
	 * 
	 * @return                        the receiver service.
	 */
	public Service getToService();


	/**
	 * Returns the action of the message.
	 * 
	 * @return                        the action.
	 */
	public Action getAction();

	/**
	 * Updates the sender party of the message.
	 * 
	 * @param name                    the new name of the sender party.
	 */
	public void updateFromParty( String name );

	/**
	 * Updates the receiver party of the message.
	 * 
	 * @param name                    the new name of the receiver party.
	 */
	public void updateToParty( String name );


	/**
	 * Updates the sender service of the message.
	 * 
	 * @param name                    the new name of the sender service.
	 */
	public void updateFromService( String name );


	/**
	 * Updates the receiver service of the message.
	 * 
	 * @param name                    the new name of the receiver service.
	 */
	public void updateToService( String name );


	/**
	 * Updates the action of the message.
	 * 
	 * @param name                    the new name of the action.
	 * @param type                    the new type of the action.
	 */
	public void updateAction( String name, String type );
	
}
