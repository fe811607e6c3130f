package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;

import java.util.Date;

/**
 * This interface represents a <code>AF_Modules.Version</code> object.
 * 
 *
 */
public interface MessageVersionInfo {


	/**
	 * Returns the message key of the message associated with this 
	 * message version.
	 * 
	 * @return the message key of this message version info.
	 */
	public MessageKey getMessageKey();


	/**
	 * Returns the message status of the message associated with this 
	 * message version.
	 * 
	 * @return the message status of this message version info.
	 */
	public MessageStatus getMessageStatus();


	/**
	 * Returns the version number of this <code>MessageVersionInfo</code>.
	 * 
	 * @return the version number.
	 */
	public int getVersionNumber();

	/**
	 * Returns the time and date of the generation of this <code>MessageVersionInfo</code>.
	 * 
	 * @return the time of the generation.
	 */
	public Date getCreationDate();


	/**
	 * Returns the user which generated this <code>MessageVersionInfo</code>.
	 * 
	 * @return the creation user.
	 */
	public String getCreationUser();


	/**
	 * Returns the creation type of this <code>MessageVersionInfo</code>.
	 * 
	 * @return the creation type.
	 */
	public CreationType getCreationType();


	/**
	 * Returns a textual value which explains the creation type 
	 * of this <code>MessageVersionInfo</code>.
	 * 
	 * @return creation source.
	 */
	public String getCreationSource();

	/** the processing stage at which this version was written */
	public String getStage();

}
