/*
 * Gathers per-node messaging runtime state from the messaging system-status API and turns it into
 * composite-data objects for engine-status monitoring. The constructor looks up the messaging API
 * through JNDI and caches its SystemStatusAccess. The synchronous, asynchronous and scheduler
 * getters depend on that cached access to fetch one node's SystemStatus. Each getter maps its
 * source entries into an array and returns null when there is nothing to map. The two retrieve
 * methods ask the cluster-node provider for server IDs, call the getters for each node and wrap
 * the arrays into one details list; the second also keeps only entries whose message ID matches a
 * wildcard pattern.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.mdt.amt.systatus.EoioMessageInfo;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEAsynchronousMessage;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEClusterNodes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEOIOMessage;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEMessagingDetails;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEMessagingDetailsList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAESynchronousMessage;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEWaitMessage;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SupportMessagingDetails {
	/**
	 * Set once by the constructor from the JNDI lookup. It stays null if that lookup fails, and
	 * systemStatusAccess then stays null too.
	 */
	APIAccess apiAccess = null;
	/**
	 * Shared by the synchronous, asynchronous and scheduler getters to read per-node SystemStatus.
	 * The EOIO getters do not use it.
	 */
	SystemStatusAccess systemStatusAccess = null;

	private static final Logger logger = Logger.getLogger(SupportDatabaseLocks.class.getName());

	/**
	 * Package-private, so instances come from other classes in this package. A NamingException is
	 * logged and swallowed, which leaves both fields null; on that path the exit is not logged.
	 */
	SupportMessagingDetails() {
		String method = LogUtil.currentMethod();
		InitialContext context;
		try {
			logger.entering(method);
			context = new InitialContext();
			apiAccess = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
			logger.debug("apiAccess : " + apiAccess);
			systemStatusAccess = apiAccess.getSystemStatusAccess();
			logger.debug("systemStatusAccess : " + systemStatusAccess);
			logger.debug("System Status Initialized");
			logger.exiting(method);
		} catch (NamingException ne) {
			logger.error("Cannot lookup com.sap.engine.interfaces.messaging.api from JNDI.", ne);
		}

	}

	/**
	 * Uses the node's memory-store message list, not the cache list. Each list element is cast to
	 * MessageKey. A null or empty list gives a null return rather than an empty array, so callers
	 * must null-check.
	 */
	public SAP_ITSAMXIAESynchronousMessage[] getSynchronousMessages(int serverNode) throws MessagingException {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SystemStatus systemStatus = systemStatusAccess.getSystemStatus(serverNode);
		logger.debug("System Status in getSynchronousMessages() : " + systemStatus);
		List messagesInCache = getMessagesInMemoryStore(systemStatus);
		logger.debug("Messages in Cache : " + messagesInCache);
		int numMessages = 0;
		if (messagesInCache != null) {
			numMessages = messagesInCache.size();

		}
		SAP_ITSAMXIAESynchronousMessage[] syncMessagesArray = null;
		logger.debug("Synchronous Messages : " + numMessages);
		if (numMessages > 0) {
			logger.debug("Found Synchronous Messages : " + numMessages);
			// The array is sized from the list before iterating, so the list must not change
			// during the loop.
			syncMessagesArray = new SAP_ITSAMXIAESynchronousMessage[numMessages];
			int i = 0;
			Iterator iter = messagesInCache.iterator();
			while (iter.hasNext()) {

				MessageKey msgKey = (MessageKey) iter.next();
				SAP_ITSAMXIAESynchronousMessage syncMessage = new SAP_ITSAMXIAESynchronousMessage();
				syncMessage.setMessageID(msgKey.getMessageId());

				// Direction is normalised case-insensitively. For example, "inbound" becomes
				// "Inbound" and "OUTBOUND" becomes "Outbound", while any other value passes
				// through unchanged as its toString text.
				if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("INBOUND"))
					syncMessage.setDirection("Inbound");

				else if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("OUTBOUND"))
					syncMessage.setDirection("Outbound");

				else
					syncMessage.setDirection(msgKey.getDirection().toString());

				syncMessagesArray[i] = syncMessage;
				i++;
			}

		}

		// Concatenating the array logs its identity, or "null", not the message IDs.
		logger.debug("Returning Synchronous Message List" + syncMessagesArray);
		logger.exiting(method);
		return syncMessagesArray;
	}

	/**
	 * Same mapping as getSynchronousMessages, but it reads the node's cache message list through
	 * getMessagesInMemoryCache. It also returns null when that list is null or empty.
	 */
	public SAP_ITSAMXIAEAsynchronousMessage[] getAsynchronousMessages(int serverNode) throws MessagingException {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SystemStatus systemStatus = systemStatusAccess.getSystemStatus(serverNode);
		logger.debug("System Status in getAsynchronousMessages() : " + systemStatus);
		List messagesInCache = getMessagesInMemoryCache(systemStatus);
		int numMessages = 0;
		if (messagesInCache != null) {
			numMessages = messagesInCache.size();
		}
		SAP_ITSAMXIAEAsynchronousMessage[] asyncMessagesArray = null;
		logger.debug("Asynchronous Messages : " + numMessages);
		if (numMessages > 0) {
			logger.debug("Found Asynchronous Messages : " + numMessages);
			asyncMessagesArray = new SAP_ITSAMXIAEAsynchronousMessage[numMessages];
			int i = 0;
			SAP_ITSAMXIAEAsynchronousMessage asynMessage;
			Iterator iter = messagesInCache.iterator();
			while (iter.hasNext()) {

				MessageKey msgKey = (MessageKey) iter.next();

				asynMessage = new SAP_ITSAMXIAEAsynchronousMessage();
				asynMessage.setMessageID(msgKey.getMessageId());

				if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("INBOUND"))
					asynMessage.setDirection("Inbound");

				else if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("OUTBOUND"))
					asynMessage.setDirection("Outbound");
				else
					asynMessage.setDirection(msgKey.getDirection().toString());

				asyncMessagesArray[i] = asynMessage;
				i++;

			}

		}

		logger.debug("Returning Asynchronous Message List" + asyncMessagesArray);
		logger.exiting(method);

		return asyncMessagesArray;
	}

	/**
	 * Builds one wait entry per schedule entry. The schedule time, connection name and message
	 * type are each turned into text with toString, so every schedule entry must supply all three.
	 * It returns null when there are no schedule entries.
	 */
	public SAP_ITSAMXIAEWaitMessage[] getSchedulerInfo(int serverNode) throws MessagingException {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SystemStatus systemStatus = systemStatusAccess.getSystemStatus(serverNode);
		logger.debug("System Status in getSchedulerInfo() : " + systemStatus);
		ScheduleEntry[] scheduleEntries = systemStatus.getScheduleEntries();
		int numMessages = 0;
		if (scheduleEntries != null) {
			numMessages = scheduleEntries.length;
		}
		SAP_ITSAMXIAEWaitMessage[] waitMessagesArray = null;
		logger.debug("Schedule Entries Messages : " + numMessages);
		if (numMessages > 0) {
			logger.debug("Found Schedule Entries Messages : " + scheduleEntries.length);
			waitMessagesArray = new SAP_ITSAMXIAEWaitMessage[scheduleEntries.length];
			for (int i = 0; i < scheduleEntries.length; i++) {
				waitMessagesArray[i] = new SAP_ITSAMXIAEWaitMessage();

				MessageKey msgKey = scheduleEntries[i].getMessageKey();
				waitMessagesArray[i].setMessageID(msgKey.getMessageId());

				waitMessagesArray[i].setNextEntry(scheduleEntries[i].getScheduleTime().toString());
				waitMessagesArray[i].setConnection(scheduleEntries[i].getConnectionName().toString());

				// Applies the same Inbound/Outbound normalisation as the message getters.
				if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("INBOUND"))
					waitMessagesArray[i].setDirection("Inbound");

				else if (msgKey.getDirection().toString() != null
						&& msgKey.getDirection().toString().equalsIgnoreCase("OUTBOUND"))
					waitMessagesArray[i].setDirection("Outbound");
				else
					waitMessagesArray[i].setDirection(msgKey.getDirection().toString());

				waitMessagesArray[i].setMessageType(scheduleEntries[i].getMessageType().toString());

			}

		}

		logger.debug("Returning Schedule Entries Messages : " + waitMessagesArray);
		logger.exiting(method);

		return waitMessagesArray;

	}

	/**
	 * The serverNode argument is not used. Access comes from APIAccessFactory instead of the
	 * cached field, so the result is the same for every node. Unlike the other getters, a non-null
	 * empty list yields an empty array, not null.
	 */
	public SAP_ITSAMXIAEEOIOMessage[] getEoioSequencesTable(int serverNode) throws MessagingException {
		String method = LogUtil.currentMethod();
		logger.entering(method);

		SystemStatusAccess statusAccess = APIAccessFactory.getAPIAccess().getSystemStatusAccess();
		List<EOIOMonitorEntry[]> monitorEntries = statusAccess.getMonitorInfoForBlockedEOIOContexts();
		EOIOMonitorEntry blocked;
		EOIOMonitorEntry blocking;
		SAP_ITSAMXIAEEOIOMessage[] eoioMessagesArray = null;
		int numOfMessages = 0;
		if (monitorEntries != null) {
			numOfMessages = monitorEntries.size();
			// The array is created before the emptiness check, so only a null list makes the
			// return value null.
			eoioMessagesArray = new SAP_ITSAMXIAEEOIOMessage[numOfMessages];
		}
		if (numOfMessages > 0) {
			logger.debug("Found EOIO holding/holded: " + numOfMessages);

			for (int i = 0; i < monitorEntries.size(); i++) {

				// Each list element is a pair: index 0 is the blocked entry and index 1 is the
				// blocking entry. Every element array must have at least two slots.
				blocked = monitorEntries.get(i)[0];
				blocking = monitorEntries.get(i)[1];
				eoioMessagesArray[i] = new SAP_ITSAMXIAEEOIOMessage();

				// A missing side is filled with empty strings so the composite object carries no
				// nulls. The retrieve-by-ID filter later matches against that empty message ID.
				if (blocked != null) {
					eoioMessagesArray[i].setSerializationContext(blocked.getSerializationContextValue());
					// The sequence number, node ID and held-message count are turned into text by
					// string concatenation.
					eoioMessagesArray[i].setSequentialNumber("" + blocked.getSequenceNumber());
					eoioMessagesArray[i].setMessageID(blocked.getMessageKey().getMessageId());
					eoioMessagesArray[i].setStatus(blocked.getMessageStatus().toString());
					eoioMessagesArray[i].setDirection(blocked.getMessageKey().getDirection().toString());
					eoioMessagesArray[i].setServerNode(blocked.getNodeId() + "");
					eoioMessagesArray[i].setNumberOfMessages(blocked.getNumberOfHeldMessages() + "");
				} else {
					eoioMessagesArray[i].setSerializationContext("");
					eoioMessagesArray[i].setSequentialNumber("");
					eoioMessagesArray[i].setMessageID("");
					eoioMessagesArray[i].setStatus("");
					eoioMessagesArray[i].setDirection("");
					eoioMessagesArray[i].setServerNode("");
					eoioMessagesArray[i].setNumberOfMessages("");

				}

				// The blocking side carries no held-message count, so only six fields are set
				// here.
				if (blocking != null) {
					eoioMessagesArray[i].setBlockingSerializationContext(blocking.getSerializationContextValue());
					eoioMessagesArray[i].setBlockingSequentialNumber("" + blocking.getSequenceNumber());
					eoioMessagesArray[i].setBlockingMessageID(blocking.getMessageKey().getMessageId());
					eoioMessagesArray[i].setBlockingStatus(blocking.getMessageStatus().toString());
					eoioMessagesArray[i].setBlockingDirection(blocking.getMessageKey().getDirection().toString());
					eoioMessagesArray[i].setBlockingServerNode(blocking.getNodeId() + "");

				} else {
					eoioMessagesArray[i].setBlockingSerializationContext("");
					eoioMessagesArray[i].setBlockingSequentialNumber("");
					eoioMessagesArray[i].setBlockingMessageID("");
					eoioMessagesArray[i].setBlockingStatus("");
					eoioMessagesArray[i].setBlockingDirection("");
					eoioMessagesArray[i].setBlockingServerNode("");
				}

			}
		}
		logger.debug("Retuning EOIO Messages : " + eoioMessagesArray);
		logger.exiting(method);
		return eoioMessagesArray;
	}

	/**
	 * Thin wrapper that returns the node's cache message list unchanged. The debug line is written
	 * before the list is fetched.
	 */
	private List getMessagesInMemoryCache(SystemStatus systemStatus) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		logger.debug("Retuning Messages in Memomry Cache : ");
		logger.exiting(method);
		return systemStatus.getCacheMessages();

	}

	/**
	 * Thin wrapper that returns the node's memory message list unchanged.
	 */
	private List getMessagesInMemoryStore(SystemStatus systemStatus) {
		String method = LogUtil.currentMethod();
		logger.entering(method);
		logger.debug("Retuning Messages in Memomry Store : ");
		logger.exiting(method);
		return systemStatus.getMemoryMessages();

	}

	/**
	 * Builds a sorted set of EOIO entries from the node's sequencer table plus the held-message
	 * monitor entries. Each sequencer key adds one entry, then every monitor entry with the same
	 * serialization context. The TreeSet has no comparator, so EoioMessageInfo must be Comparable,
	 * and entries that compare equal are kept only once.
	 */
	private SortedSet getEoioSequences(SystemStatus systemStatus) throws MessagingException {
		String method = LogUtil.currentMethod();
		logger.entering(method);

		Hashtable sequencerData = systemStatus.getSequencerStatus();
		EOIOMonitorEntry[] monitorEntries = systemStatusAccess.getMonitorEntriesForHeldMessages();
		ArrayList monitorEntriesList = new ArrayList(monitorEntries.length);

		for (int i = 0; i < monitorEntries.length; i++) {
			monitorEntriesList.add(monitorEntries[i]);
		}

		TreeSet eoioMessages = new TreeSet();

		Iterator iter = sequencerData.keySet().iterator();
		while (iter.hasNext()) {
			SequenceKey seqKey = (SequenceKey) iter.next();
			MessageKey mesKey = (MessageKey) sequencerData.get(seqKey);

			String serializationContext = seqKey.getSerializationContext();
			int sequenceNr = seqKey.getSequenceNumber().intValue();
			String messageID = mesKey.getMessageId();
			// Status is fixed to HOLDING for sequencer entries. Only the matched monitor entries
			// carry their own status.
			MessageStatus messageStatus = MessageStatus.HOLDING;
			MessageDirection direction = mesKey.getDirection();

			EoioMessageInfo message = new EoioMessageInfo(serializationContext, messageID, sequenceNr, messageStatus,
					direction);
			eoioMessages.add(message);

			Iterator iterator = monitorEntriesList.iterator();

			while (iterator.hasNext()) {
				EOIOMonitorEntry entry = (EOIOMonitorEntry) iterator.next();
				if (serializationContext.equals(entry.getSerializationContextValue())) {
					EoioMessageInfo message1 = new EoioMessageInfo(serializationContext,
							entry.getMessageKey().getMessageId(), entry.getSequenceNumber(),
							entry.getMessageStatus(), entry.getMessageKey().getDirection());
					eoioMessages.add(message1);
					// Removing the matched entry means each monitor entry is added at most once.
					// For example, with two sequencer keys in context C, the first key takes all
					// of C's monitor entries and the second finds none left.
					iterator.remove();
				}
			}
		}
		logger.exiting(method);
		return eoioMessages;
	}

	/**
	 * This method return all messages from all server nodes.
	 * 
	 * @throws MessagingException
	 */
	public SAP_ITSAMXIAEMessagingDetailsList retrieveMessagesForAllServers() throws MessagingException {
		// Gets one details object per node, holding sync, async, wait and EOIO arrays. Any of
		// these arrays may be null when a node has nothing of that kind.
		String method = LogUtil.currentMethod();
		logger.entering(method);

		SAP_ITSAMXIAEMessagingDetailsList msgDetailsList = new SAP_ITSAMXIAEMessagingDetailsList();
		SAP_ITSAMXIAEMessagingDetails[] msgDetailArray = null;

		SAP_ITSAMXIAEClusterNodes serverNodes;
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devObj = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		// A null node set, or a null clusters array below, returns an empty list whose details
		// array was never set.
		serverNodes = devObj.RetrieveClusterNodes();

		if (serverNodes == null) {
			logger.debug("No Server Node Found");
			return msgDetailsList;
		}

		String[] servers = serverNodes.getClusters();

		if (servers == null) {
			logger.debug("No Server Node Found");
			return msgDetailsList;
		}

		// Only the first half of the clusters array is read as node IDs. For example, 6 elements
		// give 3 nodes, read from indices 0 to 2, and 5 elements give 2. Integer.parseInt throws
		// NumberFormatException on a non-numeric ID.
		int countOfServerIds = servers.length / 2;
		msgDetailArray = new SAP_ITSAMXIAEMessagingDetails[countOfServerIds];

		for (int i = 0; i < countOfServerIds; i++) {
			msgDetailArray[i] = new SAP_ITSAMXIAEMessagingDetails();

			SAP_ITSAMXIAESynchronousMessage[] syncMessages = getSynchronousMessages(Integer.parseInt(servers[i]));
			SAP_ITSAMXIAEAsynchronousMessage[] asyncMessages = getAsynchronousMessages(Integer.parseInt(servers[i]));
			SAP_ITSAMXIAEWaitMessage[] waitMessages = getSchedulerInfo(Integer.parseInt(servers[i]));
			// getting Eoio messages for server 0 only, EOIO messages are
			// common on all server nodes.
			SAP_ITSAMXIAEEOIOMessage[] eoioMessages = null;
			if (i == 0)
				eoioMessages = getEoioSequencesTable(Integer.parseInt(servers[i]));

			msgDetailArray[i].setSyncMessages(syncMessages);
			msgDetailArray[i].setAsyncMessages(asyncMessages);
			msgDetailArray[i].setWaitMessages(waitMessages);
			msgDetailArray[i].setEOIOMessages(eoioMessages);
			// The node ID is stored as the original string, not the parsed int.
			msgDetailArray[i].setServerNode(servers[i]);

		}
		msgDetailsList.setMessagingDetailsList(msgDetailArray);
		logger.exiting(method);
		return msgDetailsList;
	}

	/**
	 * This method return list of messages from all server nodes that matches to
	 * messageID. messageID can consist wildcard '*' which will be
	 * replaced with regex string pattern "(.*)".
	 * 
	 * @param messageID
	 * @throws MessagingException
	 */
	public SAP_ITSAMXIAEMessagingDetailsList retrieveMessagesWithMsgID(String messageID) throws MessagingException {
		// The pattern is used with String.matches, so it must match the whole ID. For example,
		// "abc*" becomes "abc(.*)" and matches "abc123" but not "xabc123". Other regex characters
		// in the argument keep their regex meaning.
		String method = LogUtil.currentMethod();
		logger.entering(method);
		SAP_ITSAMXIAEMessagingDetailsList msgDetailsList = new SAP_ITSAMXIAEMessagingDetailsList();
		SAP_ITSAMXIAEMessagingDetails[] msgDetailArray = null;

		SAP_ITSAMXIAEClusterNodes serverNodes;
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devObj = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		serverNodes = devObj.RetrieveClusterNodes();

		if (serverNodes == null) {
			logger.debug("No Server Node Found");
			return msgDetailsList;
		}

		String[] servers = serverNodes.getClusters();

		if (servers == null) {
			logger.debug("No Server Node Found");
			return msgDetailsList;
		}

		if (messageID != null && messageID.contains("*")) {
			messageID = messageID.replace("*", "(.*)");
		}

		// Node IDs come from the first half of the clusters array, as in
		// retrieveMessagesForAllServers.
		msgDetailArray = new SAP_ITSAMXIAEMessagingDetails[servers.length / 2];

		for (int i = 0; i < (servers.length / 2); i++) {

			msgDetailArray[i] = new SAP_ITSAMXIAEMessagingDetails();

			SAP_ITSAMXIAESynchronousMessage[] syncMessages = getSynchronousMessages(Integer.parseInt(servers[i]));
			SAP_ITSAMXIAEAsynchronousMessage[] asyncMessages = getAsynchronousMessages(Integer.parseInt(servers[i]));
			SAP_ITSAMXIAEWaitMessage[] waitMessages = getSchedulerInfo(Integer.parseInt(servers[i]));
			// Unlike retrieveMessagesForAllServers, EOIO data is fetched for every node. Because
			// that getter ignores the node, each node is filtered against the same EOIO list.
			SAP_ITSAMXIAEEOIOMessage[] eoioMessages = getEoioSequencesTable(Integer.parseInt(servers[i]));
			// One list is reused for all four categories. Clearing it after each category is
			// required, or earlier matches would be cast to the next category's type.
			ArrayList list = new ArrayList();

			if (syncMessages != null) {
				for (int j = 0; j < syncMessages.length; j++) {
					if (syncMessages[j].getMessageID().matches(messageID)) {
						list.add(syncMessages[j]);
					}
				}

				// The setter is called only when something matched, so nodes with no match in a
				// category never have that field set.
				if (list.size() > 0) {
					SAP_ITSAMXIAESynchronousMessage[] tempSyncArray = new SAP_ITSAMXIAESynchronousMessage[list.size()];
					int z = 0;
					// The filtered array holds the matched objects themselves, not copies.
					for (z = 0; z < list.size(); z++) {
						tempSyncArray[z] = new SAP_ITSAMXIAESynchronousMessage();
						tempSyncArray[z] = (SAP_ITSAMXIAESynchronousMessage) list.get(z);
					}
					msgDetailArray[i].setSyncMessages(tempSyncArray);

				}
				list.clear();
			}

			if (asyncMessages != null) {
				for (int j = 0; j < asyncMessages.length; j++) {

					if (asyncMessages[j].getMessageID().matches(messageID)) {
						list.add(asyncMessages[j]);
					}
				}

				if (list.size() > 0) {
					SAP_ITSAMXIAEAsynchronousMessage[] tempAsyncArray = new SAP_ITSAMXIAEAsynchronousMessage[list
							.size()];
					int z = 0;
					for (z = 0; z < list.size(); z++) {
						tempAsyncArray[z] = new SAP_ITSAMXIAEAsynchronousMessage();
						tempAsyncArray[z] = (SAP_ITSAMXIAEAsynchronousMessage) list.get(z);
					}
					msgDetailArray[i].setAsyncMessages(tempAsyncArray);

				}
				list.clear();
			}
			if (waitMessages != null) {
				for (int j = 0; j < waitMessages.length; j++) {
					if (waitMessages[j].getMessageID().matches(messageID)) {
						list.add(waitMessages[j]);
					}
				}

				if (list.size() > 0) {
					SAP_ITSAMXIAEWaitMessage[] tempWaitArray = new SAP_ITSAMXIAEWaitMessage[list.size()];
					int z = 0;
					for (z = 0; z < list.size(); z++) {
						tempWaitArray[z] = new SAP_ITSAMXIAEWaitMessage();
						tempWaitArray[z] = (SAP_ITSAMXIAEWaitMessage) list.get(z);
					}
					msgDetailArray[i].setWaitMessages(tempWaitArray);

				}
				list.clear();
			}
			if (eoioMessages != null) {
				for (int j = 0; j < eoioMessages.length; j++) {
					// Entries with no blocked side have an empty message ID. That empty ID matches
					// "(.*)", which comes from an argument of "*", so such entries are included
					// then.
					if (eoioMessages[j].getMessageID().matches(messageID)) {
						list.add(eoioMessages[j]);
					}
				}

				if (list.size() > 0) {
					SAP_ITSAMXIAEEOIOMessage[] tempEOIOArray = new SAP_ITSAMXIAEEOIOMessage[list.size()];
					int z = 0;
					for (z = 0; z < list.size(); z++) {
						tempEOIOArray[z] = new SAP_ITSAMXIAEEOIOMessage();
						tempEOIOArray[z] = (SAP_ITSAMXIAEEOIOMessage) list.get(z);
					}
					msgDetailArray[i].setEOIOMessages(tempEOIOArray);
				}
				list.clear();
			}

			// The server node is set whether or not anything matched, so every node gets a details
			// object.
			msgDetailArray[i].setServerNode(servers[i]);

		}
		// The details array has one slot per node, in cluster order.
		msgDetailsList.setMessagingDetailsList(msgDetailArray);
		logger.exiting(method);
		return msgDetailsList;
	}

}
