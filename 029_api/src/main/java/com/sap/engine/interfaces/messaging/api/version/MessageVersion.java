package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

import java.util.Map;
import java.util.Set;

/**
 * This interface represents an <code>AF_Modules.Version</code> of a message.
 * 
 *
 */
public interface MessageVersion {

	/**
	 * Returns the <code>MessageVersionInfo</code> object that belongs to this version.
	 * 
	 * @return                        the version info object.
	 */
	public MessageVersionInfo getMessageVersionInfo();


	/**
	 * Returns the message protocol.
	 * 
	 * @return                        the message protocol.
	 */
	public String getMessageProtocol();
	
	
	/**
	 * Returns the <code>MessageHeader</code> object of this version.
	 * 
	 * @return                        the message header object.
	 */
	public MessageHeader getMessageHeader();
	

	/**
	 * Returns a map which contains all current set properties.
	 * 
	 * @return                        a map with all current set properties.
	 */
	public Map getMessageProperties();
	
	
	/**
	 * Returns the main payload of this version.
	 * 
	 * @return                        the current main payload.
	 */
	public XMLPayload getMainPayload();

	
	/**
	 * Returns an array of all attachments of this version.
	 * 
	 * @return                        an array of all current attachments.
	 */
	public Payload[] getAttachments();


	/**
	 * Returns the current edit sections of this version as a set. 
	 * Every set element of type <code>EditSection</code>.
	 * 
	 * @return                        a set with all editable sections.
	 */
	public Set getEditSections();

}
