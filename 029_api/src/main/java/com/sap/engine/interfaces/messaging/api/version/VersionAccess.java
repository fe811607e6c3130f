package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * This interface contains the list of methods which can be used 
 * to access an instance of <code>AF_Modules.Version</code>.
 * 
 * 
 */
public interface VersionAccess {

	/**
	 * Fetches and returns a <code>MessageVersionInfo</code> object for
	 * a message pointed out by the given <code>MessageKey</code>. 
	 * 
	 * The execution of this method aquires a shared lock on a <code>AF_Modules.Version</code>
	 * for the given <code>MessageKey</code>, if the request was successful.
	 * If the message does not exist, a <code>VersionAccessException</code> 
	 * will be thrown.
	 * 
	 * @param key                     the unmutable key of the message.
	 * @return                        the related MessageVersionInfo object.
	 * 
	 * @exception  VersionAccessException
	 *                                in the case of unknown message key or db errors.
	 */
	public MessageVersionInfo getMessageVersionInfo( MessageKey key )
		throws VersionAccessException;

	
	/**
	 * Returns a <code>MessageVersionInfo</code> array with all available
	 * version information for every <code>AF_Modules.Version</code> (including the 
	 * edited version and all versions which are locked by another VersionAccess object).
	 * If the result is empty, it returns an array of size 0.
	 * 
	 * @return                        the versioninfos from the given message.
	 * 
	 * @exception  VersionAccessException
	 *                                in the case of unknown message key or database errors.
	 */
	public MessageVersionInfo[] getAllMessageVersionInfo()
		throws VersionAccessException;

	
	/**
	 * Returns a <code>MessageVersionInfo</code> array with all available
	 * version information for NDLV.
     * 
     * @return                        the array of MessageVersionInfo objects.
     * 
     * @exception  VersionAccessException
     *                                in the case of db errors.
     */
    public MessageVersionInfo[] getMessageVersionInfoForNDLV()
            throws VersionAccessException;
        
	
	/**
	 * Opens the <code>AF_Modules.Version</code> of the given message 
	 * and returns a <code>MessageVersion</code> object with all informations of 
	 * this <code>AF_Modules.Version</code>. 
	 * If the specified version does not exists or another object of this <code>VersionAccess</code>
	 * is locked by another <code>VersionAccess</code> object, 
	 * a <code>VersionAccessException</code> will be thrown.
	 * 
	 * The execution of this method aquires an exclusive lock on an <code>AF_Modules.Version</code> and 
	 * releases an shared lock of the given <code>MessageKey</code> (see getMessageVersionInfo)
	 *  
	 * Requesting the same or another <code>AF_Modules.Version</code> several times by 
	 * or across threads by the same <code>VersionAccess</code>
	 * is forbidden and generates an <code>VersionAlreadyLockedException</code>. 
	 * 
	 * @param key                     the unique key of the requested message.
	 * @param chosenSections          the authorization for editing the version.
	 *                                A Set of <code>EditSection</code> objects can be used
	 * 
	 * @return                        a MessageVersion object with the content to edit.
	 * 
	 * @exception  VersionAccessException
	 *                                in the case of unknown message key or database errors.
	 * @exception  VersionAlreadyLockedException
	 *                                if another version is already in lock state
	 */
	public MessageVersion openMessageForEdit( 
			MessageKey key, 
			Set chosenSections ) 
		throws VersionAccessException, VersionAlreadyLockedException;


	/**
	 * Adds a new <code>AF_Modules.Version</code> to the existing last version, 
	 * with the contents of the <code>MessageVersion</code>.
	 *  
	 * The message does not need to be resubmitted to the message inbox, because the
     * header, business message version and the state of the message will be updated.
     * The version number of the message increases by one.
     * 
     * If the message was already resubmitted (state <code>Wait</code> or <code>ToBeDelivered</code>),
     * a version number will be returned, but without adding a new version to the message.
     * 
     * The number of the added version will be returned, if everything was successful.
     * 
     * @param messVersion             the object with the message content.
     * 
     * @return                        the number of the added version.
     * 
     * @exception  VersionAccessException
     *                                if no message version is in edit state, an
     *                                unknown message key or database errors occurred.
     */
    public int submitAsNewVersion( MessageVersion messVersion ) 
            throws VersionAccessException;


	/**
	 * This method deletes the <code>MessageVersion</code> which was readed by the
	 * <code>VersionAccess</code> instance from the message and
	 * releases the lock on this <code>AF_Modules.Version</code>
	 * and the exclusive lock on the header of the message.
	 * If there is no <code>MessageVersion</code> in edit state,
	 * a <code>VersionAccessException</code> will be thrown.
	 */
	public void releaseVersion( MessageVersion mv ) throws VersionAccessException;

	
	/**
	 * Returns a <code>MessageVersion</code> object which contains
	 * the <code>AF_Modules.Version</code> number requested.
	 * 
	 * The execution of this method aquires a shared lock on the <code>AF_Modules.Version</code>
	 * for the given <code>MessageKey</code>, if the request was successful.
	 * 
	 * @param key                     the key of the message.
	 * @param versionId               the number of the <code>AF_Modules.Version</code>. 
	 * 
	 * @return                        the requested messageVersion, if exists.
	 * 
	 * @exception  VersionAccessException
	 *                                in the case of unknown message key or database errors.
	 */
	public MessageVersion readMessageVersion( 
			MessageKey key, 
			int versionId ) 
		throws VersionAccessException;


	/**
	 * Returns a RawVersion object which contains the <code>AF_Modules.Version</code> 
	 * number requested.
	 * The caller of this method is responsible for requesting a shared lock on the <code>Message</code>
	 * for the given <code>MessageKey</code>. 
	 * 
	 * The execution of this method aquires a shared lock on the <code>AF_Modules.Version</code>
	 * for the given <code>MessageKey</code>, if the request was successful.
	 * 
	 * @param key                     the key of the message.
	 * @param versionId               the number of the <code>AF_Modules.Version</code>. 
	 * 
	 * @return                        the requested messageVersion, if exists.
	 * 
	 * @exception  VersionAccessException
	 *                                in the case of unknown message key or database errors.
	 */
	public RawVersion readRawMessageVersion( 
			MessageKey key, 
			int versionId )
		throws VersionAccessException;

	
	/**
	 * This method fetches a <code>MessageVersionInfo</code> object 
	 * from an archived message.
	 * 
	 * If the message doesn't exists as a archived message,
	 * a <code>VersionAccessException</code> will be thrown.
	 *
	 * The execution of this method aquires a shared lock on the <code>AF_Modules.Version</code>
	 * for the given <code>MessageKey</code>, if the request was successful.
	 * 
	 * @param key                     the key of the message.
	 * 
	 * @return                        the <code>MessageVersionInfo</code> object, if exists.
	 * 
	 * @exception  MessagingException
	 *                                in the case of unknown message key or database errors.
	 */
	public MessageVersionInfo getArchivedMessageVersionInfo( MessageKey key ) 
		throws MessagingException;

	
	/**
	 * This method returns a <code>MessageVersion</code> object from an archived message. 
	 * 
	 * If the message doesn't exists as a archived message,
	 * a <code>MessagingException</code> will be thrown.
	 * 
	 * The execution of this method aquires a shared lock on the <code>AF_Modules.Version</code>
	 * for the given <code>MessageKey</code>, if the request was successful.
	 * 
	 * @param key                     the key of the message. 
	 * @param versionId               the number of the <code>AF_Modules.Version</code>
	 * 
	 * @return                        the <code>AF_Modules.Version</code> of the archived message, if exists.
	 * 
	 * @exception  MessagingException
	 *                                in the case of unknown message key or database errors.
	 */
	public MessageVersion getArchivedMessageVersion( 
			MessageKey key, 
			int versionId ) 
		throws MessagingException;

	
	/**
	 * Returns a RawVersion object which contains the <code>AF_Modules.Version</code> 
	 * of an archived message that was requested.
	 * The caller of this method is responsible for requesting a shared
	 * lock on the <code>Message</code> for the given <code>MessageKey</code> before calling this method.
	 * 
	 * @param key                     the key of the message.
	 * @param versionId               the number of the <code>AF_Modules.Version</code>. 
	 * 
	 * @return                        the <code>AF_Modules.Version</code> of the archived message, if exists.
	 * 
	 * @exception  MessagingException
	 *                                in the case of unknown message key or database errors.
	 */
	public RawVersion getArchivedRawMessageVersion( 
			MessageKey key, 
			int versionId ) 
		throws MessagingException;

	
	/**
	 * Creates a new <code>MessageHeader</code> object. Can be used for the update
	 * method. For an update, use a <code>MessageHeader</code> object 
	 * which was fetched from a existing version and update the
	 * related attributes.
	 * 
	 * @return                        the created MessageHeader object.
	 */
	public MessageHeader createMessageHeader( 
			Party fromParty, 
			Party toParty, 
			Service fromService, 
			Service toService, 
			Action action );

	
	/**
	 * Creates a new <code>MessageVersionInfo</code> object.
	 * 
	 * @return                        the created MessageVersionInfo object.
	 */
	public MessageVersionInfo createMessageVersionInfo( 
			MessageKey messageKey, 
			MessageStatus messageStatus, 
			int messageVersion, 
			Date creationDate, 
			String creationUser, 
			CreationType creationType, 
			String creationSource );

	
	/**
	 * Creates a new <code>MessageVersion</code> object.
	 * 
	 * @return                        the created MessageVersion object.
	 */
	public MessageVersion createMessageVersion( 
			MessageVersionInfo messageVersionInfo, 
			String messageProtocol, 
			MessageHeader messageHeader, 
			Map messageProperties, 
			XMLPayload mainPayload, 
			Payload[] attachments, 
			Set editSections );

	
    /**
     * Creates a new <code>Payload</code> object, based on the given string.
     * 
     * @param payloadContent            the content of the payload as string.
     * 
     * @return                          a Payload object.
     * 
     * @exception  MessagingException
     *                                  when the payload could not be created.
     */
    public Payload createPayload( String payloadContent ) 
    	throws MessagingException;

	
	/**
	 * Creates a new <code>TextPayload</code> object, based on the given string.
	 * 
	 * @param payloadContent            the content of the payload as string.
	 * 
	 * @return                          a TextPayload object.
	 * 
	 * @exception  MessagingException
	 *                                  when the payload could not be created.
	 */
	public TextPayload createTextPayload( String payloadContent ) 
		throws MessagingException;

	
	/**
	 * Creates a new <code>XMLPayload</code> object, based on the given string.
	 * 
	 * @param payloadContent            the content of the payload as string.
	 * 
	 * @return                          a XMLPayload object.
	 * 
	 * @exception  MessagingException
	 *                                  when the payload could not be created.
	 */
	public XMLPayload createXMLPayload( String payloadContent ) 
		throws MessagingException;

	/**
	 * Makes the given version of a non-delivered message its active version again: its contents
	 * are submitted as a new version.
	 *
	 * @return                          the number of the new active version.
	 */
	public int activateMessage( MessageKey key, int versionId )
		throws VersionAccessException, VersionAlreadyLockedException;

}
