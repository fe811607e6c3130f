/*
 * Declares the local EJB view of the adapter framework's message-monitoring bean. Callers use it
 * to search messages, fetch a message's bytes, act on messages by key and read the parties,
 * interfaces, services and connections. Searches return a MessageSearchReturnValue and bulk
 * actions return an AdminActionResultMap. Failures come back as OperationFailedException, and bad
 * keys as InvalidKeyException on the methods that declare it.
 */
package com.sap.aii.mdt.server.adapterframework.ws;

import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.List;
import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * The adapter framework's message-monitoring bean: searches the messages of the messaging system,
 * shows their content and resends, cancels and fails them. Message keys are the string form of
 * {@link com.sap.aii.mdt.server.adapterframework.AFWMessageKey}.
 */
public interface AdapterMessageMonitoringLocal extends EJBLocalObject {

	MessageSearchReturnValue getMessageList(AdapterFilter filter, int maxMessages) throws OperationFailedException;

	MessageSearchReturnValue getUserDefinedSearchMessages(AdapterFilter filter, Set<MessageKey> matchKeys, Integer maxMessages,
			BusinessAttribute[] attributes, String logicalOperation) throws OperationFailedException;

	byte[] getMessageBytes(String messageKey, boolean archive) throws InvalidKeyException, OperationFailedException;

	/**
	 * Results come back in an AdminActionResultMap whose key list and result list line up index by
	 * index, one pair per putResult call.
	 */
	AdminActionResultMap resendMessagesWithVerification(String[] messageKeys, boolean skipValidation, boolean skipBlacklisted)
			throws InvalidKeyException, OperationFailedException;

	AdminActionResultMap cancelMessages(String[] messageKeys) throws InvalidKeyException, OperationFailedException;

	/**
	 * Takes one key and returns one result instead of a map, and declares no InvalidKeyException.
	 */
	AdminActionResult failEoioMessage(String messageKey, boolean retriggerSuccessor) throws OperationFailedException;

	AdminActionResultMap deleteMessage(String messageKey) throws OperationFailedException;

	AdminActionResultMap copySuccessfulMessages(String[] messageKeys, boolean triggerRestart, boolean archive)
			throws InvalidKeyException, OperationFailedException;

	MessageParty[] getParties() throws OperationFailedException;

	MessageInterface[] getInterfaces() throws OperationFailedException;

	String[] getServices() throws OperationFailedException;

	String[] getConnections() throws OperationFailedException;

	List<ContactDetails> getContactDetailsList(String party);
}
