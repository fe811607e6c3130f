package com.sap.aii.mdt.api.server;

import com.sap.aii.mdt.api.data.AdminActionResultMap;
import com.sap.aii.mdt.api.data.AdminCheckResultMap;
import com.sap.aii.mdt.api.data.EnrichedMessageData;
import com.sap.aii.mdt.api.data.ErrorInformation;
import com.sap.aii.mdt.api.data.MessageComparator;
import com.sap.aii.mdt.api.data.MessageData;
import com.sap.aii.mdt.api.data.MessageFilter;
import com.sap.aii.mdt.api.data.MessageList;
import com.sap.aii.mdt.api.data.MetaData;
import com.sap.aii.mdt.api.data.ProcessingMessage;
import com.sap.aii.mdt.api.data.Query;
import com.sap.aii.mdt.api.data.TransferMessage;
import com.sap.aii.mdt.api.exceptions.AuthorizationFailedException;
import com.sap.aii.mdt.api.exceptions.InvalidIndexException;
import com.sap.aii.mdt.api.exceptions.InvalidKeyException;
import com.sap.aii.mdt.api.exceptions.OperationFailedException;
import com.sap.aii.mdt.api.exceptions.TooManyMessagesException;
import com.sap.aii.rwb.core.XILandscapeComponent;
import com.sap.aii.rwb.util.web.Feedback;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Remote interface with all Monitoring functionality. <br>
 * 
 * Instances of the interface must be received using the home interface.
 * 
 * @see com.sap.aii.mdt.api.server.MessageMonitoringHome
 */
public interface MessageMonitoring extends javax.ejb.EJBObject {

	// FILTERING OPERATIONS

	/**
	 * Set the filter for message list related methods of the interface
	 * 
	 * @param filter
	 *            the filter object or null (deletes a existing filter)
	 */
	public void setFilter(MessageFilter filter) throws java.rmi.RemoteException,
			OperationFailedException;

	/**
	 * Set the comparator for all message list related methods of the interface
	 * 
	 * @param comparator
	 *            the comperator object or null (deletes a existing comparator)
	 */
	public void setComparator(MessageComparator comparator)
			throws java.rmi.RemoteException;

	/**
	 * Sets user and password.
	 * 
	 */
	public void setUserPW(String user, String pw)
			throws java.rmi.RemoteException;

	// MESSAGELIST OVERVIEW OPERATIONS
	/**
	 * Retrieve a <code> MetaData </code> object containing all available 
	 * system wide standard statuses and service identifiers 
	 * for the message list available filters. 
	 * @param includeSystem decides whether also IS specific system errors should be used 
	 */
	public MetaData getMetaData(boolean includeSystem)
			throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Retrieve a pre filled MetaData Object
	 */
	public MetaData getMetaData() throws java.rmi.RemoteException;

	/**
	 * Reloads the message list for the current filter settings.
	 */
	public void refresh() throws java.rmi.RemoteException,
			OperationFailedException, TooManyMessagesException;
	
	/**
	 * Sets the watermark for the message list indicating the maximum number of
	 * messages to be read from backend.
	 * @param count number of messages
	 */
	public void setMaxMessages(int count) throws java.rmi.RemoteException;
	
	/**
	 * Returns the number of messages for the current filter settings.
	 * @return the number of relevant messages
	 */
	public int getMessageCount() throws java.rmi.RemoteException,
			OperationFailedException, TooManyMessagesException;
	

	/**
	 * Retrieve a MessageList containing all messages that satisfy
	 * the defined filter and comparator settings.
	 * 
	 */
	public MessageList getMessageList() throws OperationFailedException, InvalidIndexException,
			BaseRuntimeException, java.rmi.RemoteException;
	
	
	
   /**
    * Retrieve a MessageList similar to the <code> getMessageList() </code> method. 
    */
   public MessageList getPureMessageList() throws OperationFailedException, InvalidIndexException,
		   BaseRuntimeException, java.rmi.RemoteException;	
   
   
   /**
	 * Get the source components for the given message keys
	 * 
	 * @param messageKeys the message keys
	 */
	public HashMap getSourceComponents(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;
		
	/**
	 * Clears the source data
	 * 
	 */
	public void clearSourceData()
			throws java.rmi.RemoteException, OperationFailedException;	
	
	/**
	 * Provide the source message keys for the supplied list
	 */
	public String[] getSourceMessageKeys(ArrayList arrSourceSks)
			throws java.rmi.RemoteException, OperationFailedException;	
	
	/**
	 * Provide the latest Log entries by category and category level
	 * @param category the category
	 * @param level the category level
	 */
	public ArrayList getLogEntries(String category, String level)
			throws java.rmi.RemoteException, OperationFailedException;	

	/**
	 * Same as getLogEntries(category, level) with an additional time range
	 * @param category the category
	 * @param logLevel the category level
	 * @param startExclude start of the range
	 * @param endExclude end of the range
	 * @return list with all log entries that satisfy the specified filter.
	 */
	public ArrayList getLogEntries(String category, String logLevel, String startExclude, String endExclude) 
	throws java.rmi.RemoteException, OperationFailedException;	
	
   
	 // MESSAGELIST DETAIL OPERATIONS
	/**
	 * Get message data for the specified message key
	 * 
	 * @param messageKey
	 *            the message key
	 * @param includeXmlData
	 *            indicates if also the xml data belonging to the message data
	 *            should be included.
	 * @return a enriched message data
	 * @throws java.rmi.RemoteException
	 * @exception InvalidKeyException
	 *                if the supplied key is unknown in the historical message
	 *                repository.
	 */
	public EnrichedMessageData getMessageData(String messageKey,
			boolean includeXmlData) throws java.rmi.RemoteException,
			InvalidKeyException, OperationFailedException;

	/**
	 * Get message versions for the specified message key
	 * 
	 * @param messageKey
	 *            the message key
	 * @param includeXmlData
	 *            indicates if also the xml data belonging to the message data
	 *            should be included.
	 * @return MessageList
	 * @throws java.rmi.RemoteException
	 * @exception InvalidKeyException
	 *                if the supplied key is unknown in the historical message
	 *                repository.
	 */
	public MessageList getMessageVersions(String messageKey,
			boolean includeXmlData) throws java.rmi.RemoteException,
			InvalidKeyException, OperationFailedException;

	/**
	 * Get the message payload for the message
	 * 
	 * @param messageKey
	 *            specifies the message
	 * @return byte-array representing the message
	 */
	public byte[] getMessageBytes(String messageKey)
			throws java.rmi.RemoteException, InvalidKeyException,
			OperationFailedException;

	/**
	 * Get the message payload for the message version
	 * 
	 * @param messageKey
	 *            specifies the message
	 * @param version
	 *            the version of the message
	 * @return byte-array representing the message
	 */
	public byte[] getMessageBytes(String messageKey, int version)
			throws java.rmi.RemoteException, InvalidKeyException,
			OperationFailedException;

	/**
	 * Get the document payload of the specified message
	 * 
	 * @param messageKey
	 *            a key identifying a particular message
	 * @return byte-array representing the root document
	 */
	public byte[] getRootDocument(String messageKey)
			throws java.rmi.RemoteException, InvalidKeyException,
			OperationFailedException;

	/**
	 * Returns the data of a message/message part which has been
	 * appended to the specified message by an adapter. Examples: acknowledgment
	 * message, error message, part of a multi-part message.
	 * 
	 * @param query
	 *            the adapter specific query
	 * @return transfer message with the requested data
	 * @see TransferMessage
	 */
	public TransferMessage getTransferMessage(Query query)
			throws java.rmi.RemoteException, InvalidKeyException,
			AuthorizationFailedException, OperationFailedException;

	/**
	 * Send a transfer message to the system.
	 * 
	 * @param message
	 *            message data to be sent
	 */
	public ProcessingMessage setTransferMessage(TransferMessage message)
			throws java.rmi.RemoteException, AuthorizationFailedException,
			OperationFailedException;

	// MESSAGELIST OPERATIONS

	/**
	 * Get a array of message data for a subset of the stored message list
	 * related to the currently applied filter settings.
	 * 
	 * @param startIndex
	 *            the beginning index, inclusive.
	 * @param endIndex
	 *            the ending index, inclusive.
	 * @return a message data object with the list of messages
	 * @exception InvalidIndexException
	 *                if the index is before the first entry or after the last
	 *                message in the history.
	 */
	public MessageData[] getMessageList(int startIndex, int endIndex)
			throws java.rmi.RemoteException, InvalidIndexException,
			OperationFailedException;

	// ERROR OPERATIONS

	/**
	 * Get details about an error
	 * 
	 * @param messageKey
	 *            specifies the message
	 * @return error information
	 * @throws TooManyMessagesException 
	 * @see ErrorInformation
	 */
	public ErrorInformation getError(String messageKey)
			throws java.rmi.RemoteException, OperationFailedException,
			InvalidKeyException, TooManyMessagesException;

	// ADMIN OPERATIONS

	/**
	 * Resend a list of messages.
	 * 
	 * @param messageKeys
	 *            the list of message keys to resend.
	 * @param useLocalCopy
	 *            if set only a local copy of the message is resent.
	 * @return List of the results for the resend.
	 */
	public AdminActionResultMap resendMessages(String[] messageKeys,
			boolean useLocalCopy) throws java.rmi.RemoteException,
			OperationFailedException;

	/**
	 * Cancel a list of messages.
	 * 
	 * @param messageKeys
	 *            the list of message keys to cancel.
	 * @return List of the results for the cancel.
	 */
	public AdminActionResultMap cancelMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Terminate a list of messages.
	 * 
	 * @param messageKeys
	 *            the list of message keys
	 * @return List of the results for the terminate.
	 */
	public AdminActionResultMap terminateMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Lookup details about the source message.
	 * 
	 * @param messageKeys
	 *            the list of message keys
	 * @return List of the results for the lookup.
	 */
	public AdminActionResultMap lookupSourceMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;
	
	/**
	 * Checks if the list of messages can be cancelled.
	 * see cancelMessages(String[] messageKeys)
	 * @param messageKeys
	 *            the list of message keys to cancel.
	 * @return List with the success status/Error text
	 */
	public AdminCheckResultMap canCancelMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Checks if the list of messages can be resent
	 * @param messageKeys
	 *            the list of message keys to resend.
	 */
	public AdminCheckResultMap canResendMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;

  
	/**
	 * Checks if the source of the list of messages can be looked up
	 * 
	 * @param messageKeys
	 *            the list of message keys.
	 */
	public AdminCheckResultMap canLookupSourceMessages(String[] messageKeys)
			throws java.rmi.RemoteException, OperationFailedException;
		
	
	/**
	 * Returns the root URL for the message
	 * 
	 * @param msgKey
	 * @param encrypted
	 * @return
	 * @throws java.rmi.RemoteException
	 */
	public String getRootUrl(String msgKey, boolean encrypted)
			throws java.rmi.RemoteException, OperationFailedException;

	// Utilities

	/**
	 * Get additional information about delivery attempt errors
	 * 
	 * @param messageKey
	 *            The message to get the information from.
	 * @param synchWhileDelivering
	 *            synchronous flag
	 */
	public Serializable getLoggingAttributes(String messageKey,
			boolean synchWhileDelivering) throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Retrieve Component info of the executing SAP XI server.
	 * 
	 * @return XILandscapeComponent that contains information of the sap XI
	 *         component
	 */
	public XILandscapeComponent getComponent() throws java.rmi.RemoteException, OperationFailedException;


	

	/**
	 * @param isRwb
	 *            true if the client has rwb permissions.
	 */
	public void setRwb(boolean isRwb) throws java.rmi.RemoteException, OperationFailedException;

	/**
	 * Indicates if it is possible to archive messages on the SAP XI server.
	 * 
	 * @return <code>true</code> if the functionality is available.
	 **/
	public boolean isArchivable() throws java.rmi.RemoteException;

	/**
	 * Indicates if the user has permission to display versions of messages.
	 * 
	 * @return true, if user is allowed to display versions.
	 */
	public boolean hasVersions() throws java.rmi.RemoteException;

	/**
	 * Retrieves the feedback of the last operation.
	 * 
	 * @return feedback info holding data, status and an error message
	 *         for the last operation
	 */
	public Feedback getFeedback() throws java.rmi.RemoteException;

	/**
	 * Returns the Url that can be used for detail navigation of the message versions
	 */
	public String getVersionDetailsUrl(String messageKey) throws OperationFailedException, java.rmi.RemoteException;

	/**
	 * Returns the message monitoring Url for the message
	 */
	public String getMessageMonitoringUrl(String messageKey, boolean asExternalUrl) throws OperationFailedException, java.rmi.RemoteException;


}
