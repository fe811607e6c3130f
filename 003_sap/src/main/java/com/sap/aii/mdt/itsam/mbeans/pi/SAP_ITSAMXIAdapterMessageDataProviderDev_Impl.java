/*
 * Serves monitoring requests for adapter messages. It delegates searches, content retrieval and
 * admin actions (resend, cancel, delete, copy, fail) to helper utilities and to a monitoring bean
 * that is looked up on each call, and it turns each bean result into
 * SAP_ITSAMXIAdapterMsgOperationResult objects. A normal search returns message data, then
 * fillAcknowledgments attaches technical, functional and SLA status computed by
 * aggregateAckStatus, and then setB2BData merges EDI data from the integration visibility handle
 * and, when EDI or acknowledgment criteria are set, drops messages that do not match. When a
 * filter sets both B2BRequired and B2BView, the order is reversed: EDI records in the time window
 * are found first, their IDs become inbound and outbound message keys, and only those messages are
 * searched. The class declares no instance fields, and bean and handle lookups happen afresh on
 * every call.
 */
package com.sap.aii.mdt.itsam.mbeans.pi;

import com.sap.aii.af.ackstatus.api.AckStatusAccessLocal;
import com.sap.aii.af.ackstatus.api.AckStatusException;
import com.sap.aii.af.ackstatus.api.types.AckCategory;
import com.sap.aii.af.ackstatus.api.types.AckStatus;
import com.sap.aii.af.lib.iv.expose.IntegrationVisibilityHandle;
import com.sap.aii.af.lib.iv.expose.IntegrationVisibilityHandleFactory;
import com.sap.aii.af.lib.iv.type.EDIMessageData;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAcknowledgment;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageKey;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMsgOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAsyncCancelRestartJobStatusList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttribute;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttributeMetadata;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAuditLogEntryData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIB2BHelperValues;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIContactDetails;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIIFlowDetails;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvPeriod;
import com.sap.aii.mdt.itsam.mbeans.soa.utils.MessageDataUtil;
import com.sap.aii.mdt.itsam.mbeans.utils.IFlowComparator;
import com.sap.aii.mdt.itsam.mbeans.utils.LeanMessageSearchUtil;
import com.sap.aii.mdt.itsam.mbeans.utils.MessageDataUtilXI;
import com.sap.aii.mdt.server.adapterframework.AFWMessageKey;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocal;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocalHome;
import com.sap.aii.mdt.server.adapterframework.ws.AdminActionResult;
import com.sap.aii.mdt.server.adapterframework.ws.AdminActionResultMap;
import com.sap.aii.mdt.server.adapterframework.ws.InvalidKeyException;
import com.sap.aii.mdt.server.adapterframework.ws.OperationFailedException;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Allow remote access of Adapter data
 * 
 */
public class SAP_ITSAMXIAdapterMessageDataProviderDev_Impl extends
		SAP_ITSAMXIAdapterMessageDataProvider_Impl {
	/**
	 * Shared trace location for all methods here; errors from lookups and bean calls go through
	 * traceThrowableT with their stack trace, while aggregateAckStatus writes its counts, timings
	 * and per-message summaries through debugT.
	 */
	private static final Location logger = Location
			.getLocation(SAP_ITSAMXIAdapterMessageDataProviderDev_Impl.class);

	/**
	 * Returns an instance of the adapter bean
	 */
	private AdapterMessageMonitoringLocal getAdapterBean() {
		// Stays null when the JNDI lookup or create() fails, because both exceptions are only
		// logged; every caller therefore tests the result for null, and the admin methods answer a
		// null bean with an "EJB Could Not Be Instantiated" result.
		AdapterMessageMonitoringLocal Adapter_Bean = null;

		try {
			AdapterMessageMonitoringLocalHome adapterHome;
			Context ctx = new InitialContext();
			adapterHome = null;
			Object objRef = null;

			// Each call performs a fresh lookup under the local EJB name and creates a new bean
			// from the home found there; nothing is cached between calls.
			objRef = ctx.lookup("localejbs/" + "AdapterMessageMonitoringBean");
			adapterHome = (AdapterMessageMonitoringLocalHome) objRef;
			Adapter_Bean = adapterHome.create();

		} catch (NamingException e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (CreateException e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}

		// The bean from create() is handed straight to the caller, which uses it for a single
		// operation.
		return (Adapter_Bean);

	}

	/**
	 * Returns an instance of AckStatusAccessLocal
	 * 
	 * @return the AckStatusAccessLocal Bean
	 */
	protected AckStatusAccessLocal getAckStatusAccessBean() {
		AckStatusAccessLocal ackStatusAccess = null;

		try {
			Context ctx = new InitialContext();
			// The JNDI name joins four parts with slashes: the application name, the literal
			// LOCAL, the bean name and the fully qualified local interface name.
			String lookupString = "sap.com/com.sap.aii.af.ackstatus.app" + "/"
					+ "LOCAL" + "/" + "AckStatusAccessBean" + "/"
					+ "com.sap.aii.af.ackstatus.api.AckStatusAccessLocal";

			ackStatusAccess = (AckStatusAccessLocal) ctx.lookup(lookupString);

		} catch (Exception e) {
			// Any exception, including a ClassCastException from the cast, is logged and the
			// method returns null; aggregateAckStatus calls it inside its own try block, so there
			// a missing bean ends the aggregation with the maps left empty.
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}

		return ackStatusAccess;
	}

	/**
	 * Adds B2B data to each MessageData
	 */
	private void setB2BData(SAP_ITSAMXIAdapterMessageList MessageList,
			SAP_ITSAMXIAdapterMessageFilter adapterFilter) {
		// With no list or no data array there is nothing to enrich, and a null list from a failed
		// search is left as it is.
		if (MessageList == null || MessageList.getMessageData() == null) {
			return;
		}
		// B2BRequired gates all EDI work: when it is false, even EDI and acknowledgment criteria
		// in adapterFilter are ignored here, and every message is kept as the search returned it.
		if (!adapterFilter.getB2BRequired()) {
			// B2B is not required
			return;
		}

		SAP_ITSAMXIAdapterMessageData[] messageDataList = null;

		messageDataList = MessageList.getMessageData();
		// Create msgId list of results to retrieve from the IV
		List<String> msgIDList = new ArrayList<String>();

		// IDs are collected in array order and passed to the handle as a list, so duplicate IDs
		// are sent as they are.
		for (int i = 0; i < messageDataList.length; i++) {
			msgIDList.add(messageDataList[i].getMessageID());

		}

		// Get Handle
		IntegrationVisibilityHandle handle = null;
		try {
			// A missing handle, whether signalled by an exception or by a null return, ends
			// enrichment after an error log, and the messages are returned without EDI fields.
			handle = IntegrationVisibilityHandleFactory
					.getntegrationVisibilityHandle();
		} catch (Exception e) {
			logger.errorT("The IV Handle Implementation is NOT found!: "
					+ e.getMessage());
			return;
		}
		if (handle == null) {

			logger.errorT("The IV Handle Implementation is NOT found!");
			return;
		}

		// Get B2B data related to messageDataList
		Map<String, EDIMessageData> ediMessageMap = null;
		// The archive flag is a string on the filter; only the exact value "true" selects the
		// archive store, so any other value, including null, reads the live store.
		if ("true".equals(adapterFilter.getArchive())) {
			ediMessageMap = handle.getEDIMessageDataFromArchive(msgIDList);
		} else {
			ediMessageMap = handle.getEDIMessageData(msgIDList);
		}

		// Three exclusive modes are tried in this order: EDI criteria present, then acknowledgment
		// criteria only, then plain enrichment. A filter with both EDI and acknowledgment criteria
		// takes the first branch, which applies both kinds of criteria.
		if (isB2BFilterEnabled(adapterFilter)) {
			// This is the case where message search is done with b2b
			// attributes
			// lets filter out messages which does not have b2b attributes
			// match.
			applyFilterOnEdi(ediMessageMap, adapterFilter);

			List<SAP_ITSAMXIAdapterMessageData> filteredMessageDataList = null;
			// The map has already been pruned by applyFilterOnEdi, so a missing entry means the
			// message has no EDI record or failed an EDI criterion, and it is dropped either way.
			// Example: for messages m1, m2 and m3 with EDI records for m1 and m3, where m3 fails
			// the partner filter, only m1 remains, and only if it also passes applyAckFilter.
			if (ediMessageMap != null) {
				filteredMessageDataList = new ArrayList<>();

				for (int i = 0; i < messageDataList.length; i++) {
					String messageID = messageDataList[i].getMessageID();

					EDIMessageData ediData = ediMessageMap.get(messageID);
					if (ediData != null) {
						// also check for ack filter here because while
						// fetching the messages we donot fetch ack status
						// during message lookup. the filter is done on
						// list of messages after ack status is fetched for
						// each message
						if (applyAckFilter(messageDataList[i], adapterFilter)) {
							// Only survivors are enriched, so dropped messages never receive EDI
							// fields.
							updateEdiFields(messageDataList[i], ediData);
							filteredMessageDataList.add(messageDataList[i]);
						}

					}
				}
			}
			// MessageList now holds only the survivors, in their original relative order; an empty
			// result becomes an empty array.
			MessageList.setMessageData(filteredMessageDataList
					.toArray(new SAP_ITSAMXIAdapterMessageData[0]));
		}

		else if (isB2BAckSearch(adapterFilter)) {
			// With only acknowledgment criteria set, a message without EDI data is still kept if
			// it passes applyAckFilter; EDI data is attached only where the map has a record.
			List<SAP_ITSAMXIAdapterMessageData> filteredMessageDataList = null;
			filteredMessageDataList = new ArrayList<>();

			for (int i = 0; i < messageDataList.length; i++) {
				// also check for ack filter here because while
				// fetching the messages we donot fetch ack status during
				// message lookup. the filter is done on list of messages
				// after ack status is fetched for each message
				if (applyAckFilter(messageDataList[i], adapterFilter)) {

					if (ediMessageMap != null) {
						EDIMessageData ediData = ediMessageMap
								.get(messageDataList[i].getMessageID());
						// A message with no EDI record keeps the fields the search produced.
						if (ediData != null) {
							updateEdiFields(messageDataList[i], ediData);
						}
					}

					filteredMessageDataList.add(messageDataList[i]);
				}

			}
			MessageList.setMessageData(filteredMessageDataList
					.toArray(new SAP_ITSAMXIAdapterMessageData[0]));
		} else {
			// Plain enrichment: no message is removed, and messages absent from the map keep
			// whatever EDI fields they already had.
			if (ediMessageMap != null) {

				// For each result, add the B2B data
				for (int i = 0; i < messageDataList.length; i++) {

					String messageID = messageDataList[i].getMessageID();

					EDIMessageData ediData = ediMessageMap.get(messageID);

					if (ediData != null) {
						updateEdiFields(messageDataList[i], ediData);
					}
				}
			}

		}

	}

	/**
	 * Decides whether the EDI search runs with a criteria map or by time window only, then
	 * delegates to the five-argument overload; attributes and logicalOperation are passed on
	 * unchanged to the message search.
	 */
	private SAP_ITSAMXIAdapterMessageList getB2BEDIMessages(
			SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messageCount,
			SAP_ITSAMXIAttribute[] attributes, String logicalOperation) {

		SAP_ITSAMXIAdapterMessageList messageList = null;

		if (isB2BFilterEnabled(adapterFilter)) {

			// isB2BFilterEnabled and convertEDIFilterToMap test the same twenty filter fields, so
			// the map built here is never empty; the other branch passes null instead of an empty
			// map.
			Map<String, String> ediFilterMap = convertEDIFilterToMap(adapterFilter);
			messageList = getB2BEDIMessages(adapterFilter, messageCount,
					ediFilterMap, attributes, logicalOperation);

		} else {
			// NO B2B matching needed
			messageList = getB2BEDIMessages(adapterFilter, messageCount, null,
					attributes, logicalOperation);
		}

		return messageList;

	}

	/**
	 * Searches EDI first: it finds EDI records in the filter's time window, turns their message
	 * IDs into inbound and outbound keys, searches messages limited to those keys, fills
	 * acknowledgments, keeps the messages that pass applyAckFilter and attaches EDI fields. It
	 * returns null when the handle is unavailable or no EDI record matches; otherwise it returns
	 * the list from getMessageListWithB2B with its data array replaced.
	 */
	private SAP_ITSAMXIAdapterMessageList getB2BEDIMessages(
			SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messageCount,
			Map<String, String> ediFilterMap, SAP_ITSAMXIAttribute[] attributes,
			String logicalOperation) {
		// Serves as the signature text for the entering and exiting trace records.
		final String METHOD = "getB2BEDIMessages(SAP_ITSAMXIAdapterMessageFilter , long ,Map<String, String> ) ";
		logger.entering(METHOD, new Object[] { adapterFilter, messageCount,
				ediFilterMap });
		// Start time for the duration reported in the exit trace.
		long startTime = System.currentTimeMillis();
		IntegrationVisibilityHandle handle = null;
		SAP_ITSAMXIAdapterMessageData[] messageDataList = null;
		SAP_ITSAMXIAdapterMessageList messageList = null;

		try {
			handle = IntegrationVisibilityHandleFactory
					.getntegrationVisibilityHandle();

		} catch (Exception e) {
			logger.errorT("The IV Handle Implementation is NOT found!: "
					+ e.getMessage());
			// Returns null without searching; getMessageList and getMsgList hand this null
			// straight to their callers.
			return null;
		}
		// A null handle skips all searching and falls through to the exit trace with a read count
		// of 0 and a null result.
		if (handle != null) {
			// The filter's from and to dates are copied into Timestamps with the same millisecond
			// value, because the handle's time-window queries take Timestamp arguments.
			Timestamp fromDateTime = new Timestamp(adapterFilter.getFromTime()
					.getTime());

			Timestamp toDateTime = new Timestamp(adapterFilter.getToTime()
					.getTime());

			// Get B2B data related to EDI Filters
			List<String> ediMessageList = null;

			Map<String, EDIMessageData> ediMessageMap = null;

			// finalMsgIds is used only on the live path, where EDI data is fetched a second time
			// for just the messages that survive.
			List<String> finalMsgIds = new ArrayList<String>();
			List<SAP_ITSAMXIAdapterMessageData> filteredMessageData = new ArrayList<SAP_ITSAMXIAdapterMessageData>();

			// Only the exact string "true" selects the archive, as in setB2BData and
			// getMessageList; the same flag then sends fillAcknowledgments to the archive.
			boolean isArchive = "true".equals(adapterFilter.getArchive());

			if (isArchive) {

				// The archive query returns full EDI records keyed by message ID, so EDI criteria
				// can be rechecked locally and the same map reused for enrichment without a second
				// query.
				ediMessageMap = handle.getEDIMessageDataMapTimeFromArchive(
						ediFilterMap, fromDateTime, toDateTime);

				// apply the B2B filter attributes on the archived EDI data
				if (isB2BFilterEnabled(adapterFilter)) {
					applyFilterOnEdi(ediMessageMap, adapterFilter);
				}

				// A map that is empty after local filtering means no message can match, so
				// messageList stays null and null is returned.
				if (ediMessageMap != null && ediMessageMap.size() > 0) {
					// Get B2B Keys (Both outbound and inbound)
					Set<MessageKey> b2bKeys = getB2BKeysFromMap(ediMessageMap);

					// get the messages matching with the b2b message keys
					// and the adapter filter
					messageList = MessageDataUtilXI.getMessageListWithB2B(
							adapterFilter, b2bKeys, messageCount, attributes,
							logicalOperation);

					// fillAcknowledgments does nothing for a null list, so it can come before the
					// null check that follows.
					fillAcknowledgments(messageList, isArchive);

					if (messageList != null) {
						messageDataList = messageList.getMessageData();
						// A list with no data gets an empty array from getFilteredMsgAdapterData
						// below.
						if (messageDataList != null && messageDataList.length > 0) {
							for (int i = 0; i < messageDataList.length; i++) {
								// also check for ack filter here because while
								// fetching the messages we donot fetch ack
								// status during message lookup. the filter is
								// done on list of messages after ack status is
								// fetched for each message
								if (applyAckFilter(messageDataList[i],
										adapterFilter)) {
									// this is the final list of filtered
									// entries.
									filteredMessageData.add(messageDataList[i]);
								}
							}
						}

						// If every message fails the ack filter, the list is replaced by an
						// empty one.
						if (filteredMessageData != null) {

							// Enriches from the archive map already loaded; a message without a
							// record in it keeps its search values.
							SAP_ITSAMXIAdapterMessageData[] adapterMessageData = getFilteredMsgAdapterData(
									ediMessageMap, filteredMessageData);
							messageList.setMessageData(adapterMessageData);
						}
					}
				}

			} else {
				// The live query returns only message IDs, not EDI records, so the EDI fields are
				// fetched later in a separate call.
				ediMessageList = handle.getEDIMessageDataTime(ediFilterMap,
						fromDateTime, toDateTime);

				// With no matching EDI IDs, messageList stays null and null is returned.
				if (ediMessageList != null && ediMessageList.size() > 0) {
					// Get B2B Keys (Both outbound and inbound)
					Set<MessageKey> b2bKeys = getB2BKeys(ediMessageList);

					// get the messages matching with the b2b message keys
					// and the adapter filter
					messageList = MessageDataUtilXI.getMessageListWithB2B(
							adapterFilter, b2bKeys, messageCount, attributes,
							logicalOperation);
					// fill ack filter
					fillAcknowledgments(messageList, isArchive);

					// A null list from the search skips filtering, and null is returned.
					if (messageList != null) {
						messageDataList = messageList.getMessageData();
						if (messageDataList != null && messageDataList.length > 0) {
							for (int i = 0; i < messageDataList.length; i++) {
								// also check for ack filter here because while
								// fetching the messages we donot fetch ack
								// status during message lookup. the filter is
								// done on list of messages after ack status is
								// fetched for each message
								if (applyAckFilter(messageDataList[i],
										adapterFilter)) {
									// this is the final list of filtered
									// entries.
									finalMsgIds.add(messageDataList[i]
											.getMessageID());
									filteredMessageData.add(messageDataList[i]);
								}
							}
						}

						// Here the handle is called a second time, limited to finalMsgIds, so EDI
						// records are loaded only for messages that passed both the key search and
						// the acknowledgment filter. Example: 50 EDI IDs that yield 30 messages,
						// 12 of which pass the acknowledgment filter, load EDI data for 12 IDs.
						if (filteredMessageData != null
								&& filteredMessageData.size() > 0) {

							ediMessageMap = handle.getEDIMessageData(finalMsgIds);
							SAP_ITSAMXIAdapterMessageData[] adapterMessageData = getFilteredMsgAdapterData(
									ediMessageMap, filteredMessageData);
							messageList.setMessageData(adapterMessageData);
						} else {
							// every message failed the ack filter
							messageList.setMessageData(new SAP_ITSAMXIAdapterMessageData[0]);
						}

					}
				}

			}

		}

		// The exit trace reports the size of the returned data array and the elapsed time, for
		// example "Read 12 in 340 milliseconds"; a null list or null array counts as 0.
		long duration = System.currentTimeMillis() - startTime;
		int readMessageCount = 0;

		if (messageList != null) {

			readMessageCount = messageList.getMessageData() != null ? messageList
					.getMessageData().length : 0;
		}
		String msgResult = "Read " + readMessageCount + " in " + duration
				+ " milliseconds";
		logger.exiting(METHOD, msgResult);
		return messageList;

	}

	/**
	 * Turns the filtered list into an array in the same order and copies EDI fields onto each
	 * element that has a record in ediMessageMap; with a null map every element stays as it is.
	 */
	private SAP_ITSAMXIAdapterMessageData[] getFilteredMsgAdapterData(
			Map<String, EDIMessageData> ediMessageMap,
			List<SAP_ITSAMXIAdapterMessageData> filteredMessageData) {
		// Now we have filtered data list of adapter and EDI data
		// create final adapter message list.

		SAP_ITSAMXIAdapterMessageData[] tempDataList = new SAP_ITSAMXIAdapterMessageData[filteredMessageData
				.size()];

		// toArray fills the presized array because it has exactly the list's size, so the elements
		// are written into tempDataList itself.
		SAP_ITSAMXIAdapterMessageData[] adapterMessageData = filteredMessageData
				.toArray(tempDataList);

		for (int i = 0; i < adapterMessageData.length; i++) {
			String messageID = adapterMessageData[i].getMessageID();
			// A lookup miss is treated like a null map: the element is kept without EDI fields.
			EDIMessageData ediData = ediMessageMap != null ? ediMessageMap
					.get(messageID) : null;
			if (ediData != null) {
				updateEdiFields(adapterMessageData[i], ediData);
			}
		}

		return adapterMessageData;

	}

	/**
	 * 
	 * @param msgList
	 * @return the inbound and outbound message keys for each message ID
	 */
	private Set<MessageKey> getB2BKeys(List<String> msgList) {

		// Each message ID adds one outbound and one inbound key to the set, so n IDs give up to 2n
		// keys for the message search.
		Set<MessageKey> msgKeys = new HashSet<MessageKey>();

		for (String msgId : msgList) {

			MessageKey msgKeyOutbound = new MessageKey(msgId,
					MessageDirection.OUTBOUND);
			MessageKey msgKeyInbound = new MessageKey(msgId,
					MessageDirection.INBOUND);
			// Outbound & Inbound have same MessageID
			msgKeys.add(msgKeyInbound);
			msgKeys.add(msgKeyOutbound);
		}

		return msgKeys;
	}

	/**
	 * Builds the same pair of keys as getB2BKeys, but from the keys of an EDI record map; the
	 * archive path uses it because there the handle returns records rather than bare IDs.
	 */
	private Set<MessageKey> getB2BKeysFromMap(
			Map<String, EDIMessageData> ediData) {

		Set<MessageKey> msgKeys = new HashSet<MessageKey>();
		for (Map.Entry<String, EDIMessageData> entry : ediData.entrySet()) {
			String msgId = entry.getKey();
			MessageKey msgKeyOutbound = new MessageKey(msgId,
					MessageDirection.OUTBOUND);
			MessageKey msgKeyInbound = new MessageKey(msgId,
					MessageDirection.INBOUND);
			// Outbound & Inbound have same MessageID
			msgKeys.add(msgKeyInbound);
			msgKeys.add(msgKeyOutbound);
		}

		return msgKeys;
	}

	/**
	 * Create and Initialize the EDIFilterMap (a Helper method)
	 */
	private Map<String, String> convertEDIFilterToMap(
			SAP_ITSAMXIAdapterMessageFilter filter) {
		// Holds up to twenty entries, one per EDI filter field, each under a path-like key. Fields
		// that are null or empty add no entry, so a filter with only a partner name of "ab" yields
		// the single entry /EDI/PartnerName=ab.
		Map<String, String> ediFilterMap = new HashMap<>(24);

		// empty strings are not put into the filter

		if (filter.getPartnerName() != null
				&& !filter.getPartnerName().equals("")) {
			ediFilterMap.put("/EDI/PartnerName", filter.getPartnerName());
		}
		if (filter.getPartnerRegion() != null
				&& !filter.getPartnerRegion().equals("")) {
			ediFilterMap.put("/EDI/PartnerRegion", filter.getPartnerRegion());
		}
		if (filter.getPartnerIndustry() != null
				&& !filter.getPartnerIndustry().equals("")) {
			ediFilterMap.put("/EDI/PartnerIndustry",
					filter.getPartnerIndustry());
		}
		if (filter.getPartnerStatus() != null
				&& !filter.getPartnerStatus().equals("")) {
			ediFilterMap.put("/EDI/PartnerStatus", filter.getPartnerStatus());
		}

		// The filter's getParentGroup value is stored under the PartnerParentGroup key, the same
		// pairing isMessageRequired uses when it compares it with getPartnerParentGroup.
		if (filter.getParentGroup() != null
				&& !filter.getParentGroup().equals("")) {
			ediFilterMap.put("/EDI/PartnerParentGroup",
					filter.getParentGroup());
		}

		if (filter.getPartnerType() != null
				&& !filter.getPartnerType().equals("")) {
			ediFilterMap.put("/EDI/PartnerType", filter.getPartnerType());
		}

		if (filter.getSenderPartnerName() != null
				&& !filter.getSenderPartnerName().equals("")) {
			ediFilterMap.put("/EDI/SenderPartnerName",
					filter.getSenderPartnerName());
		}

		if (filter.getReceiverPartnerName() != null
				&& !filter.getReceiverPartnerName().equals("")) {
			ediFilterMap.put("/EDI/ReceiverPartnerName",
					filter.getReceiverPartnerName());
		}

		if (filter.getSenderPartnerType() != null
				&& !filter.getSenderPartnerType().equals("")) {
			ediFilterMap.put("/EDI/SenderPartnerType",
					filter.getSenderPartnerType());
		}

		if (filter.getReceiverPartnerType() != null
				&& !filter.getReceiverPartnerType().equals("")) {
			ediFilterMap.put("/EDI/ReceiverPartnerType",
					filter.getReceiverPartnerType());
		}

		if (filter.getSenderParentGroup() != null
				&& !filter.getSenderParentGroup().equals("")) {
			ediFilterMap.put("/EDI/SenderPartnerParentGroup",
					filter.getSenderParentGroup());
		}

		if (filter.getReceiverParentGroup() != null
				&& !filter.getReceiverParentGroup().equals("")) {
			ediFilterMap.put("/EDI/ReceiverPartnerParentGroup",
					filter.getReceiverParentGroup());
		}

		if (filter.getEdiMessageType() != null
				&& !filter.getEdiMessageType().equals("")) {
			ediFilterMap.put("/EDI/MessageType", filter.getEdiMessageType());
		}

		if (filter.getEdiMessageFormat() != null
				&& !filter.getEdiMessageFormat().equals("")) {
			ediFilterMap
					.put("/EDI/MessageFormat", filter.getEdiMessageFormat());
		}

		if (filter.getEdiMessageVersion() != null
				&& !filter.getEdiMessageVersion().equals("")) {
			ediFilterMap.put("/EDI/MessageVersion",
					filter.getEdiMessageVersion());
		}

		// The filter's getInterchangeNumber value goes under the InterchangeControlNumber key;
		// isMessageRequired compares the same filter value with getEdiInterchangeNumber.
		if (filter.getInterchangeNumber() != null
				&& !filter.getInterchangeNumber().equals("")) {
			ediFilterMap.put("/EDI/InterchangeControlNumber",
					filter.getInterchangeNumber());
		}

		if (filter.getDocumentNumber() != null
				&& !filter.getDocumentNumber().equals("")) {
			ediFilterMap.put("/EDI/DocumentNumber",
					filter.getDocumentNumber());
		}

		if (filter.getEdiIdocNumber() != null
				&& !filter.getEdiIdocNumber().equals("")) {
			ediFilterMap.put("/EDI/IdocNumber", filter.getEdiIdocNumber());
		}

		// The sender and receiver IDs are the last of the twenty criteria.
		if (filter.getSenderID() != null && !filter.getSenderID().equals("")) {
			ediFilterMap.put("/EDI/SenderId", filter.getSenderID());
		}

		if (filter.getReceiverID() != null
				&& !filter.getReceiverID().equals("")) {
			ediFilterMap.put("/EDI/ReceiverId", filter.getReceiverID());
		}
		return ediFilterMap;
	}

	/**
	 * Entry point for a filtered search. With both B2BRequired and B2BView set, the EDI-first
	 * search of getB2BEDIMessages runs with no attribute criteria; otherwise the standard search
	 * runs and its result goes through fillAcknowledgments and then setB2BData. setB2BData must
	 * come second because its acknowledgment filtering reads the fields that fillAcknowledgments
	 * writes.
	 */
	@Override
	public SAP_ITSAMXIAdapterMessageList getMessageList(
			SAP_ITSAMXIAdapterMessageFilter adapterFilter, long MessageCount) {

		SAP_ITSAMXIAdapterMessageList MessageList = null;
		boolean archive = false;
		// Only the exact string "true" selects the archive; the flag goes to fillAcknowledgments
		// so acknowledgment status is read from the same store as the messages.
		if ("true".equals(adapterFilter.getArchive())) {
			archive = true;
		}
		// checking if B2B Search is on (B2B view) or
		// B2B Data is needed(B2B required)
		if (adapterFilter.getB2BRequired() && adapterFilter.getB2BView()) {

			// The two nulls fill the attributes and logicalOperation parameters of the
			// four-argument overload, so no attribute criteria apply.
			MessageList = getB2BEDIMessages(adapterFilter, MessageCount, null,
					null);

		} else {
			// No B2B Search, use the MessageDataUtilXI getMessageList() API

			MessageList = MessageDataUtilXI.getMessageList(adapterFilter,
					MessageCount);

			// for "Functional Ack", "Technical Ack" & "SLAMet" add the
			// Ack status data into the Message data
			fillAcknowledgments(MessageList, archive);

			// Append B2B data to each MessageData
			setB2BData(MessageList, adapterFilter);
		}

		// May be null when the EDI-first search finds nothing or cannot get the handle.
		return MessageList;
	}

	/**
	 * Applies filtering on Acknolwedgement status
	 * 
	 * @param msgData
	 * @param adapterFilter
	 * @return
	 */
	private boolean applyAckFilter(SAP_ITSAMXIAdapterMessageData msgData,
			SAP_ITSAMXIAdapterMessageFilter adapterFilter) {
		// Each of the three criteria applies only when it is non-empty, and all criteria that are
		// set must hold. Comparison is exact and case-sensitive against the values
		// fillAcknowledgments writes: an indicator enum name for functional and technical
		// acknowledgments, and "OK" or "VIOLATED" for SLA. A message with no recorded status fails
		// any criterion that is set; with no criteria every message passes.
		String functionalAckFilter = adapterFilter.getFunctionalAckStatus();
		String technicalAckFilter = adapterFilter.getTechnicalAckStatus();
		String slaStatus = adapterFilter.getSlaStatus();
		if (functionalAckFilter != null && !functionalAckFilter.equals("")) {
			// perform functional Ack filter
			if (msgData.getFunctionalAck() == null
					|| !msgData.getFunctionalAck().equals(functionalAckFilter)) {
				return false;
			}
		}

		if (technicalAckFilter != null && !technicalAckFilter.equals("")) {
			// perform technical Ack filter
			if (msgData.getTechAck() == null
					|| !msgData.getTechAck().equals(technicalAckFilter)) {
				return false;
			}
		}

		if (slaStatus != null && !slaStatus.equals("")) {
			// perform sla status filter
			if (msgData.getSlaMet() == null
					|| !msgData.getSlaMet().equals(slaStatus)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Removes every EDI record that isMessageRequired rejects, using the iterator so that entries
	 * can be removed during the loop; the caller's map is changed in place and nothing is
	 * returned.
	 */
	private static void applyFilterOnEdi(
			Map<String, EDIMessageData> ediMessageMap,
			SAP_ITSAMXIAdapterMessageFilter filter) {
		Iterator<Map.Entry<String, EDIMessageData>> iter = ediMessageMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, EDIMessageData> entry = iter.next();
			EDIMessageData ediData = entry.getValue();
			if (!isMessageRequired(ediData, filter)) {

				iter.remove();
			}
		}

	}

	/**
	 * Copies twenty-six EDI values onto the message data through its setters; each value is passed
	 * as it comes, so a null in the EDI record is handed to the setter as null.
	 */
	private static void updateEdiFields(
			SAP_ITSAMXIAdapterMessageData messageData, EDIMessageData ediData) {
		messageData.setEdiDirection(ediData.getEdiDirection());
		messageData.setMessageFormat(ediData.getMessageFormat());
		messageData
				.setEdiInterchangeNumber(ediData.getEdiInterchangeNumber());
		messageData.setEdiMessageType(ediData.getEdiMessageType());
		// The payload size comes from the EDI record and replaces any size already on the message
		// data.
		messageData.setPayloadSize(ediData.getPayloadSize());
		messageData.setEdiIdocNumber(ediData.getIdocNumber());
		messageData.setEdiTechAckStatus(ediData.getEdiTechAckStatus());
		messageData.setEdiFuncAckStatus(ediData.getEdiFuncAckStatus());
		messageData.setEdiMessageVersion(ediData.getEdiMessageVersion());
		messageData.setPartnerType(ediData.getPartnerType());
		messageData.setPartyName(ediData.getPartyName());
		messageData.setSenderPartnerName(ediData.getSenderPartner());
		messageData.setReceiverPartnerName(ediData.getReceiverPartner());
		messageData.setDocumentNumber(ediData.getDocumentNumber());
		messageData.setDocumentType(ediData.getDocumentType());

		messageData.setSenderID(ediData.getSenderID());
		messageData.setReceiverID(ediData.getReceiverID());
		messageData.setSenderPartnerType(ediData.getSenderPartnerType());

		messageData.setReceiverPartnerType(ediData.getReceiverPartnerType());
		messageData.setSenderParentGroup(ediData.getSenderParentGroup());

		messageData.setReceiverParentGroup(ediData.getReceiverParentGroup());
		messageData.setPartnerName(ediData.getPartnerName());
		messageData.setPartnerIndustry(ediData.getPartnerIndustry());
		messageData.setPartnerRegion(ediData.getPartnerRegion());
		messageData.setParentGroup(ediData.getPartnerParentGroup());
		messageData.setPartnerStatus(ediData.getPartnerStatus());
	}

	/**
	 * Applies every non-empty EDI filter field as a case-sensitive substring test on the matching
	 * field of the EDI record, and all of them must match. A record field that is null fails any
	 * criterion set on it. Example: a sender partner filter of "ab" accepts "xaby" but rejects
	 * "XABY" and a null sender partner.
	 */
	private static boolean isMessageRequired(EDIMessageData messageData,
			SAP_ITSAMXIAdapterMessageFilter filter) {

		if (filter.getPartnerName() != null
				&& !filter.getPartnerName().equals("")) {
			if (messageData.getPartnerName() == null
					|| (!messageData.getPartnerName().contains(
							filter.getPartnerName()))) {
				return false;
			}
		}
		if (filter.getPartnerRegion() != null
				&& !filter.getPartnerRegion().equals("")) {
			if (messageData.getPartnerRegion() == null
					|| (!messageData.getPartnerRegion().contains(
							filter.getPartnerRegion()))) {
				return false;
			}
		}
		if (filter.getPartnerIndustry() != null
				&& !filter.getPartnerIndustry().equals("")) {
			if (messageData.getPartnerIndustry() == null
					|| (!messageData.getPartnerIndustry().contains(
							filter.getPartnerIndustry()))) {
				return false;
			}
		}
		if (filter.getPartnerStatus() != null
				&& !filter.getPartnerStatus().equals("")) {
			if (messageData.getPartnerStatus() == null
					|| (!messageData.getPartnerStatus().contains(
							filter.getPartnerStatus()))) {
				return false;
			}
		}

		if (filter.getSenderPartnerName() != null
				&& !filter.getSenderPartnerName().equals("")) {

			if (messageData.getSenderPartner() == null
					|| !messageData.getSenderPartner().contains(
							filter.getSenderPartnerName())) {
				return false;
			}
		}

		if (filter.getReceiverPartnerName() != null
				&& !filter.getReceiverPartnerName().equals("")) {

			if (messageData.getReceiverPartner() == null
					|| !messageData.getReceiverPartner().contains(
							filter.getReceiverPartnerName())) {
				return false;
			}
		}

		if (filter.getSenderPartnerType() != null
				&& !filter.getSenderPartnerType().equals("")) {
			if (messageData.getSenderPartnerType() == null
					|| !messageData.getSenderPartnerType().contains(
							filter.getSenderPartnerType())) {
				return false;
			}
		}

		if (filter.getReceiverPartnerType() != null
				&& !filter.getReceiverPartnerType().equals("")) {

			if (messageData.getReceiverPartnerType() == null
					|| !messageData.getReceiverPartnerType().contains(
							filter.getReceiverPartnerType())) {
				return false;
			}
		}

		if (filter.getSenderParentGroup() != null
				&& !filter.getSenderParentGroup().equals("")) {

			if (messageData.getSenderParentGroup() == null
					|| !messageData.getSenderParentGroup().contains(
							filter.getSenderParentGroup())) {
				return false;
			}
		}

		if (filter.getReceiverParentGroup() != null
				&& !filter.getReceiverParentGroup().equals("")) {

			if (messageData.getReceiverParentGroup() == null
					|| !messageData.getReceiverParentGroup().contains(
							filter.getReceiverParentGroup())) {
				return false;
			}
		}

		// The filter's general parent group is compared with the record's partner parent group,
		// the same pairing convertEDIFilterToMap uses for its map key.
		if (filter.getParentGroup() != null
				&& !filter.getParentGroup().equals("")) {

			if (messageData.getPartnerParentGroup() == null
					|| !messageData.getPartnerParentGroup().contains(
							filter.getParentGroup())) {
				return false;
			}
		}

		if (filter.getPartnerType() != null
				&& !filter.getPartnerType().equals("")) {

			if (messageData.getPartnerType() == null
					|| !messageData.getPartnerType().contains(
							filter.getPartnerType())) {
				return false;
			}
		}

		if (filter.getEdiMessageType() != null
				&& !filter.getEdiMessageType().equals("")) {
			if (messageData.getEdiMessageType() == null
					|| !messageData.getEdiMessageType().contains(
							filter.getEdiMessageType())) {
				return false;
			}
		}

		if (filter.getEdiMessageFormat() != null
				&& !filter.getEdiMessageFormat().equals("")) {
			if (messageData.getMessageFormat() == null
					|| !messageData.getMessageFormat().contains(
							filter.getEdiMessageFormat())) {
				return false;
			}
		}

		if (filter.getEdiMessageVersion() != null
				&& !filter.getEdiMessageVersion().equals("")) {
			if (messageData.getEdiMessageVersion() == null
					|| !messageData.getEdiMessageVersion().contains(
							filter.getEdiMessageVersion())) {
				return false;
			}
		}

		if (filter.getInterchangeNumber() != null
				&& !filter.getInterchangeNumber().equals("")) {
			if (messageData.getEdiInterchangeNumber() == null
					|| !messageData.getEdiInterchangeNumber().contains(
							filter.getInterchangeNumber())) {
				return false;
			}
		}

		if (filter.getDocumentNumber() != null
				&& !filter.getDocumentNumber().equals("")) {
			if (messageData.getDocumentNumber() == null
					|| !messageData.getDocumentNumber().contains(
							filter.getDocumentNumber())) {
				return false;
			}
		}

		if (filter.getEdiIdocNumber() != null
				&& !filter.getEdiIdocNumber().equals("")) {
			if (messageData.getIdocNumber() == null
					|| !messageData.getIdocNumber().contains(
							filter.getEdiIdocNumber())) {
				return false;
			}
		}

		// The sender and receiver ID tests use the same substring rule as the partner fields.
		if (filter.getSenderID() != null && !filter.getSenderID().equals("")) {
			if (messageData.getSenderID() == null
					|| !messageData.getSenderID().contains(filter.getSenderID())) {
				return false;
			}
		}

		if (filter.getReceiverID() != null
				&& !filter.getReceiverID().equals("")) {
			if (messageData.getReceiverID() == null
					|| !messageData.getReceiverID().contains(
							filter.getReceiverID())) {
				return false;
			}
		}

		// Reached only when every criterion that is set matched; with no EDI criteria every record
		// is kept.
		return true;
	}

	/**
	 * True exactly when at least one of the twenty EDI fields is non-null and non-empty. These are
	 * the same fields convertEDIFilterToMap copies and isMessageRequired tests, so a true result
	 * always means a non-empty criteria map. Acknowledgment and SLA fields are not considered
	 * here.
	 */
	private static boolean isB2BFilterEnabled(
			SAP_ITSAMXIAdapterMessageFilter filter) {

		if ((filter.getPartnerName() != null && !filter.getPartnerName()
				.equals(""))
				|| (filter.getSenderPartnerName() != null && !filter
						.getSenderPartnerName().equals(""))

				|| (filter.getReceiverPartnerName() != null && !filter
						.getReceiverPartnerName().equals(""))
				|| (filter.getSenderPartnerType() != null && !filter
						.getSenderPartnerType().equals(""))

				|| (filter.getReceiverPartnerType() != null && !filter
						.getReceiverPartnerType().equals(""))

				|| (filter.getSenderParentGroup() != null && !filter
						.getSenderParentGroup().equals(""))

				|| (filter.getReceiverParentGroup() != null && !filter
						.getReceiverParentGroup().equals(""))

				|| (filter.getPartnerRegion() != null && !filter
						.getPartnerRegion().equals(""))
				|| (filter.getPartnerIndustry() != null && !filter
						.getPartnerIndustry().equals(""))

				|| (filter.getParentGroup() != null && !filter.getParentGroup()
						.equals(""))

				|| (filter.getPartnerType() != null && !filter.getPartnerType()
						.equals(""))

				|| (filter.getEdiMessageType() != null && !filter
						.getEdiMessageType().equals(""))
				|| (filter.getEdiMessageFormat() != null && !filter
						.getEdiMessageFormat().equals(""))
				|| (filter.getEdiMessageVersion() != null && !filter
						.getEdiMessageVersion().equals(""))

				|| (filter.getInterchangeNumber() != null && !filter
						.getInterchangeNumber().equals(""))
				|| (filter.getDocumentNumber() != null && !filter
						.getDocumentNumber().equals(""))

				|| (filter.getEdiIdocNumber() != null && !filter
						.getEdiIdocNumber().equals(""))

				|| (filter.getSenderID() != null && !filter.getSenderID()
						.equals(""))
				|| (filter.getReceiverID() != null && !filter.getReceiverID()
						.equals("")) || (filter.getPartnerStatus() != null && !filter
				.getPartnerStatus().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when any of the functional acknowledgment, technical acknowledgment or SLA criteria is
	 * non-empty; setB2BData asks this only after isB2BFilterEnabled returned false.
	 */
	private static boolean isB2BAckSearch(
			SAP_ITSAMXIAdapterMessageFilter filter) {
		if ((filter.getFunctionalAckStatus() != null && !filter
				.getFunctionalAckStatus().equals(""))
				|| (filter.getTechnicalAckStatus() != null && !filter
						.getTechnicalAckStatus().equals(""))
				|| (filter.getSlaStatus() != null && !filter.getSlaStatus()
						.equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public SAP_ITSAMXIAuditLogEntryData[] getAuditLogEntries(
			String MessageKey, boolean Archive) {
		SAP_ITSAMXIAuditLogEntryData[] AuditLogEntries;
		// The boolean is passed to the utility as the string "true" or "false".
		if (Archive) {
			AuditLogEntries = MessageDataUtilXI
					.getLogEntries(MessageKey, "true");
		} else {
			AuditLogEntries = MessageDataUtilXI
					.getLogEntries(MessageKey, "false");
		}

		return (AuditLogEntries);
	}

	@Override
	public SAP_ITSAMXIContactDetails[] getContactDetailsList(String messageID) {
		// Passed through directly; no acknowledgment or EDI data is added.
		return MessageDataUtilXI
				.getContactDetailsList(messageID);
	}

	@Override
	public SAP_ITSAMXIB2BHelperValues getB2BHelperValues() {
		return MessageDataUtilXI
				.getB2BHelperValues();
	}

	@Override
	public String getXIMessage(String MessageKey) {

		// Returns this fixed text for any key, directing callers to RetrieveMessageContent.
		return "Method getXIMessage(String):String is deprecated! Method RetrieveMessageContent(String, boolean):String should be used instead!";
	}

	/**
	 * Retrieves the message content for a given message key
	 * 
	 * @param MessageKey
	 * @param Archive
	 * @return the message content, or the exception message if retrieval
	 *         failed
	 */

	@Override
	public String RetrieveMessageContent(String MessageKey, boolean Archive) {
		String messageContent;
		// On any failure the exception's message is returned in place of the content, so callers
		// get a string either way and no exception propagates.
		try {
			messageContent = MessageDataUtilXI.getMessageContent(MessageKey,
					Archive);
		} catch (Exception se) {
			messageContent = se.getMessage();
		}
		return messageContent;
	}

	@Override
	public String RetrieveRootDocument(String MessageKey) {

		return MessageDataUtilXI.RetrieveMessageRootDocument(MessageKey);
	}

	/**
	 * Resends the given messages
	 * 
	 * @param messageKeys
	 * @return SAP_ITSAMXIAdapterMsgOperationResult[] Results
	 */

	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessages(
			String[] messageKeys) {

		// Passes skipValidation=false and skipBlacklisted=false to the shared resend path, which
		// does all key checks and result mapping.
		return resendMessagesWithVerification(messageKeys, false, false);

	}

	/**
	 * Cancels the given messageKeys
	 * 
	 * @param messageKeys
	 * @return SAP_ITSAMXIAdapterMsgOperationResult[] Results
	 */

	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult[] cancelMessages(
			String[] messageKeys) {
		// A null or empty key array is answered without calling the bean, as a single successful
		// result with explanatory text.
		if (messageKeys == null || messageKeys.length == 0) {
			SAP_ITSAMXIAdapterMsgOperationResult[] opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(true);
			opResult[0].setResultText("No message keys provided.");
			return opResult;
		}

		SAP_ITSAMXIAdapterMsgOperationResult[] opResult = null;
		try {
			// The bean is obtained inside the try, so any exception from the cancel call becomes a
			// failed single-element result.
			AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

			if (adapterBean != null) {
				AdminActionResultMap adminMap = adapterBean
						.cancelMessages(messageKeys);

				AdminActionResult[] adminResultList = adminMap.getResultList();
				String[] adminKeyList = adminMap.getKeyList();

				// Results are paired with keys by index, so the key list must be at least as long
				// as the result list. Otherwise, or when there are no results, a single successful
				// "No results" entry is returned. Example: 3 results and 3 keys give 3 elements,
				// with key i paired with result i.
				if (adminResultList != null && adminResultList.length > 0
						&& adminKeyList != null
						&& adminKeyList.length >= adminResultList.length) {

					opResult = new SAP_ITSAMXIAdapterMsgOperationResult[adminResultList.length];

					for (int i = 0; i < adminResultList.length; i++) {
						SAP_ITSAMXIAdapterMsgOperationResult opResultElement = new SAP_ITSAMXIAdapterMsgOperationResult();
						opResultElement.setMessageKey(adminKeyList[i]);
						opResultElement.setResultText(adminResultList[i]
								.getResultText());
						opResultElement.setSuccessful(adminResultList[i]
								.getSuccessful());
						// The result code goes into resultStatus and the result text into
						// resultText, so the two stay separate.
						opResultElement.setResultStatus(adminResultList[i]
								.getResultCode());

						opResult[i] = opResultElement;
					}

				} else { // admin map empty

					opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
					opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
					opResult[0].setSuccessful(true);
					opResult[0].setResultText("No results");

				}

			} else {
				opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
				opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
				opResult[0].setSuccessful(false);
				opResult[0].setResultText("EJB Could Not Be Instantiated");

			}

		} catch (InvalidKeyException e) {
			// The three catch blocks build the same single failed result carrying the exception
			// message; they differ only in which exception type they match.
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (OperationFailedException e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (Exception e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}

		return opResult;

	}

	/**
	 * Delete the given messageKey
	 * 
	 * @param messageKey
	 * @return SAP_ITSAMXIAdapterMsgOperationResult result of the last
	 *         deleted entry
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult deleteMessage(String messageKey) {

		// Serves as the signature text for the entering and exiting trace records.
		final String SIG = "deleteMessage(String messagekey)";
		logger.entering(SIG, new Object[] { messageKey });

		// A null or empty key is reported as success with an empty message key, without calling
		// the bean.
		if (messageKey == null || messageKey.isEmpty()) {

			SAP_ITSAMXIAdapterMsgOperationResult opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult.setSuccessful(true);
			opResult.setMessageKey("");
			opResult.setResultText("No message key provided.");
			return opResult;

		}

		SAP_ITSAMXIAdapterMsgOperationResult opResult = null;
		AdapterMessageMonitoringLocal adapterBean = getAdapterBean();
		try {
			if (adapterBean != null) {
				AdminActionResultMap adminMessageMap = adapterBean
						.deleteMessage(messageKey);

				String msgKeys[] = adminMessageMap.getKeyList();
				AdminActionResult results[] = adminMessageMap.getResultList();

				// Each iteration replaces opResult, so only the entry at the last index is
				// returned, and its text holds that entry's result code. An empty key list leaves
				// opResult null, and null is then returned.
				for (int i = 0; i < msgKeys.length; i++) {

					opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
					opResult.setSuccessful(results[i].getSuccessful());
					opResult.setMessageKey(msgKeys[i]);
					opResult.setResultText(results[i].getResultCode());

				}
			} else {
				opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
				opResult.setSuccessful(false);
				opResult.setResultText("EJB Could Not Be Instantiated");
			}
		} catch (OperationFailedException e) {
			// The failure results carry the requested key, which the null-bean branch above does
			// not set.
			logger.traceThrowableT(Severity.ERROR, "Unable to delete message with key: "
					+ messageKey + ". Reason: " + e.getMessage(), e);
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult.setSuccessful(false);
			opResult.setMessageKey(messageKey);
			opResult.setResultText(e.getMessage());
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, "Unable to delete message with key: "
					+ messageKey + ". Reason: " + e.getMessage(), e);
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult.setSuccessful(false);
			opResult.setMessageKey(messageKey);
			opResult.setResultText(e.getMessage());
		}

		// The exit trace records the returned object, whichever branch produced it.
		logger.exiting(SIG, opResult);
		return opResult;
	}

	/**
	 * Returns a list of Parties from the adapter bean.
	 * 
	 * @return SAP_ITSAMXIMessageParty[], null if the bean is not available
	 */

	@Override
	public SAP_ITSAMXIMessageParty[] getXIPartyList() {

		// Copies name, schema and agency of each party into a new array in the bean's order; the
		// constructor receives four empty strings and three are then overwritten. Returns null
		// when the bean cannot be obtained.
		AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

		if (adapterBean != null) {
			MessageParty[] parties = null;
			try {
				parties = adapterBean.getParties();

			} catch (OperationFailedException e) {
				logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}

			SAP_ITSAMXIMessageParty xiPartyList[] = new SAP_ITSAMXIMessageParty[parties.length];
			for (int partyIndex = 0; partyIndex < parties.length; partyIndex++) {
				MessageParty messageParty = parties[partyIndex];
				SAP_ITSAMXIMessageParty party = new SAP_ITSAMXIMessageParty(
						"", "", "", "");
				party.setName(messageParty.getName());
				party.setSchema(messageParty.getSchema());
				party.setAgency(messageParty.getAgency());
				xiPartyList[partyIndex] = party;
			}

			return xiPartyList;
		} else {
			return null;
		}

	}

	/**
	 * Returns the a list of existing XI Interfaces
	 * 
	 * @return SAP_ITSAMXIMessageInterface[], null if the bean is not
	 *         available
	 */

	@Override
	public SAP_ITSAMXIMessageInterface[] getXIInterfaceList() {

		// Copies name and namespace of each interface in the bean's order; returns null when the
		// bean cannot be obtained.
		AdapterMessageMonitoringLocal adapterBean = getAdapterBean();
		if (adapterBean != null) {
			MessageInterface[] interfaces = null;
			try {
				interfaces = adapterBean.getInterfaces();

			} catch (OperationFailedException e) {
				logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}

			SAP_ITSAMXIMessageInterface[] interfaceList = new SAP_ITSAMXIMessageInterface[interfaces.length];
			for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
				MessageInterface messageInterface = interfaces[interfaceIndex];
				SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
				messInterface.setName(messageInterface.getName());
				messInterface.setNamespace(messageInterface.getNamespace());
				interfaceList[interfaceIndex] = messInterface;
			}
			return interfaceList;
		} else {
			return null;
		}

	}

	@Override
	public String[] getXIServiceList() {

		// Returns the bean's array as it is; null when the bean is missing or getServices throws,
		// because that exception is only logged.
		AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

		if (adapterBean != null) {
			String[] services = null;
			try {
				services = adapterBean.getServices();

			} catch (OperationFailedException e) {
				logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}

			return services;
		} else {
			return null;
		}

	}

	/**
	 * Retrieves the message overview information for the given filter
	 * 
	 * @param adapterOvFilter
	 *            - filter parameters
	 * @return SAP_ITSAMXIMsgOvList - the message overview list
	 */
	@Override
	public SAP_ITSAMXIMsgOvList RetrieveMessageOvList(
			SAP_ITSAMXIMsgOvFilter adapterOvFilter) {
		return MessageDataUtilXI.RetrieveMessageOvListPI(adapterOvFilter);
	}

	/**
	 * Retrieves the versions of a message
	 * 
	 * @param messagekey
	 *            - MessageKey
	 * @param direction
	 *            - message direction
	 * @param isArchive
	 *            - true for archived messages
	 * @return SAP_ITSAMXIAdapterMessageList - the filtered message list
	 */
	@Override
	public SAP_ITSAMXIAdapterMessageList RetrieveVersionMessages(
			String messagekey, String direction, boolean isArchive) {
		return MessageDataUtilXI.RetrieveVersionMessagesPI(messagekey,
				direction, isArchive);
	}

	/**
	 * Retrieves available connections from the adapter bean
	 * 
	 * @return the connections, null if not available
	 */

	@Override
	public String[] RetrieveConnectionTypes() {
		// Stays null unless the bean is found and getConnections succeeds.
		String[] connections = null;
		AdapterMessageMonitoringLocal adapterBean = getAdapterBean();
		if (adapterBean != null) {
			try {
				connections = adapterBean.getConnections();

			} catch (OperationFailedException e) {
				logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}

		return connections;
	}

	/**
	 * Get the list of SAP_ITSAMXIAttributeMetadata for the given interface
	 * 
	 * @param messageInterface
	 *            - Selected message interface
	 * @return Array of SAP_ITSAMXIAttributeMetadata for the given message
	 *         interface
	 */

	@Override
	public SAP_ITSAMXIAttributeMetadata[] fetchLMSAttributesByInterface(
			SAP_ITSAMXIMessageInterface messageInterface) {
		// Delegates to the lean message search utility for the attributes defined for this
		// interface.
		return LeanMessageSearchUtil
				.getDataAttributeNames(messageInterface);
	}

	/**
	 * Fetch the list of SAP_ITSAMXIMessageInterface enabled for lean message
	 * search
	 * 
	 * @return Array of SAP_ITSAMXIMessageInterface enabled for lean message
	 *         search
	 */
	@Override
	public SAP_ITSAMXIMessageInterface[] fetchLMSInterfaces() {
		return LeanMessageSearchUtil
				.getSearchableInterfaces();
	}

	@Override
	public String fetchSystemUrl() {
		String instanceHost = null;
		String instancePort = null;
		try {
			Context ctx = new InitialContext();
			// The MBean server is obtained through JNDI under the name jmx.
			MBeanServer server = (MBeanServer) ctx.lookup("jmx");

			// The pattern's trailing * allows further key properties; the set returned by
			// queryNames has no defined order, and only its first element is used.
			Set<ObjectName> result = server
					.queryNames(
							new ObjectName(
									":cimclass=SAP_ITSAMJ2eeNode,SAP_J2EEClusterNode=\"\",*"),
							null);
			Iterator<ObjectName> iterator = result.iterator();
			ObjectName cluster = null;
			if (iterator.hasNext()) {
				cluster = iterator.next();
			}
			if (cluster != null) {
				// Get the instance name of the cluster
				String instanceNameFull = cluster
						.getKeyProperty("SAP_ITSAMJ2eeInstance.Name");
				// get the instance port of the cluster
				if (instanceNameFull != null) {
					// The host is the text after the last dot of the instance name, so "x.y.host1"
					// gives "host1"; a name without dots is used whole, because lastIndexOf
					// returns -1 and substring then starts at 0.
					instanceHost = instanceNameFull.substring(instanceNameFull
							.lastIndexOf(".") + 1);
					ObjectName[] instanceNodeGroup = (ObjectName[]) server
							.getAttribute(cluster,
									"SAP_ITSAMJ2eeInstanceJ2eeNodeGroupComponent");
					// Only the first node group is examined for ports.
					if ((instanceNodeGroup != null)
							&& (instanceNodeGroup.length > 0)) {
						ObjectName[] instanceNodeGroupPort = (ObjectName[]) server
								.getAttribute(
										instanceNodeGroup[0],
										"SAP_ITSAMJ2eeInstanceHostedServicePortPartComponent");
						if ((instanceNodeGroupPort != null)
								&& (instanceNodeGroupPort.length > 0)) {
							// Each port's key properties are scanned for its name and number; the
							// loop stops at the first port named exactly http, so a port named
							// https is never picked.
							for (ObjectName nodePort : instanceNodeGroupPort) {
								Hashtable<String, String> keyProperties = nodePort
										.getKeyPropertyList();
								String portName = null;
								String portNumber = null;
								for (String key : keyProperties.keySet()) {
									if (("SAP_ITSAMJ2eeIPServicePort.Name"
											.equals(key))) {
										portName = keyProperties.get(key);
									}
									if ("SAP_ITSAMJ2eeIPServicePort.PortNumber"
											.equals(key)) {
										portNumber = keyProperties.get(key);
									}
								}
								if ("http".equals(portName)) {
									// The port number is kept as the string from the key property,
									// with no numeric parsing.
									Object obj = portNumber;
									instancePort = (String) obj;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}

		// return the PI Url
		return "http://" + instanceHost + ":" + instancePort;
	}

	/**
	 * Get messages for the given message keys and a maximum record count
	 */

	@Override
	public SAP_ITSAMXIAdapterMessageList getMessages(
			SAP_ITSAMXIAdapterMessageKey[] messageKeys, long messagecount,
			boolean archive) {

		// Looks up the given keys, then adds acknowledgment status and EDI data. A new filter with
		// B2BRequired set is built for setB2BData because this method receives none, and its
		// archive flag follows the argument so EDI data comes from the same store as the messages.
		SAP_ITSAMXIAdapterMessageList adapterMessageList = MessageDataUtilXI
				.getMessagesByKeys(messageKeys, messagecount, archive);

		// Get the ACK Data
		fillAcknowledgments(adapterMessageList, archive);

		// Set the B2B data
		SAP_ITSAMXIAdapterMessageFilter adapterFilter = new SAP_ITSAMXIAdapterMessageFilter();
		adapterFilter.setB2BRequired(true);
		if(archive){
			adapterFilter.setArchive("true");
		}
		setB2BData(adapterMessageList, adapterFilter);
		return adapterMessageList;

	}

	/**
	 * Builds the PIP details URL for CIDX and RNIF messages
	 * 
	 * @param messageKey
	 *            The message key for which the url is required.
	 * @param connectionName
	 *            not used
	 * @param secure
	 *            not used
	 * @param archive
	 *            not used
	 * @return The url for the given message, null if the message is not a
	 *         CIDX or RNIF message
	 */

	@Override
	public String getAdapterUrl(SAP_ITSAMXIAdapterMessageKey messageKey,
			String connectionName, boolean secure, boolean archive) {

		// Resolves the message through getMessageList with a filter on its ID and direction and a
		// count of 1, so the acknowledgment and EDI steps run as for any search; connectionName,
		// secure and archive play no part.
		if (messageKey != null) {
			SAP_ITSAMXIAdapterMessageFilter adapterFilter = new SAP_ITSAMXIAdapterMessageFilter();
			adapterFilter
					.setMessageIDs(new String[] { messageKey.getMessageID() });
			adapterFilter.setDirection(messageKey.getDirection());

			SAP_ITSAMXIAdapterMessageList messageList = this.getMessageList(
					adapterFilter, 1);
			if (messageList != null) {
				SAP_ITSAMXIAdapterMessageData[] allMessageData = messageList
						.getMessageData();
				if (allMessageData != null && allMessageData.length > 0) {
					SAP_ITSAMXIAdapterMessageData messageData = allMessageData[0];

					// Only the CIDX, RNIF and RNIF11 protocols, compared ignoring case, produce a
					// URL; any other protocol, a null protocol or a message that is not found
					// gives null.
					if (("CIDX".equalsIgnoreCase(messageData.getProtocol()))
							|| ("RNIF".equalsIgnoreCase(messageData
									.getProtocol()))
							|| ("RNIF11".equalsIgnoreCase(messageData
									.getProtocol()))) {

						String messageId = messageData.getMessageID();
						String protocol = messageData.getProtocol();
						String direction = messageData.getDirection();
						String correlationId = messageData.getCorrelationID();

						protocol = protocol.toUpperCase(Locale.ENGLISH);

						// Example: ID m1, direction OUTBOUND, correlation ID c1 and protocol rnif
						// give
						// /pip/PIPDetails?messageid=m1&direction=OUTBOUND&conversationid=c1&protocol=RNIF.
						// The protocol is upper-cased with the English locale, so the result does
						// not depend on the default locale.
						String url = "/pip/PIPDetails?";
						url += "messageid=" + messageId;
						url += "&direction=" + direction;
						url += "&conversationid=" + correlationId;
						url += "&protocol=" + protocol;

						return url;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Get the LMS attribute values for a message key.
	 * 
	 * @param messageKey
	 *            - SAP_ITSAMXIAdapterMessageKey
	 * @return SAP_ITSAMXIAttribute[]
	 */

	@Override
	public SAP_ITSAMXIAttribute[] getAttributeValues(
			SAP_ITSAMXIAdapterMessageKey messageKey) {
		// The false argument reads from the live store; getLMSAttributeValues passes the caller's
		// archive flag instead.
		return LeanMessageSearchUtil
				.getDataAttributes(messageKey, false);

	}

	/**
	 * Get the message list on attribute values
	 * 
	 * @param adapterFilter
	 * @param messagecount
	 * @param attributes
	 * @param logicalOperation
	 *            (AND/OR)
	 * @return SAP_ITSAMXIAdapterMessageList
	 */

	@Override
	public SAP_ITSAMXIAdapterMessageList getMsgList(
			SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messagecount,
			SAP_ITSAMXIAttribute[] attributes, String logicalOperation) {

		// Same dispatch as getMessageList, but the attribute criteria and their AND/OR combination
		// are passed on: to getB2BEDIMessages on the B2B view path, and otherwise to the lean
		// message search, followed by fillAcknowledgments and setB2BData in that order.
		SAP_ITSAMXIAdapterMessageList MessageList = null;
		boolean archive = false;
		if ("true".equals(adapterFilter.getArchive())) {
			archive = true;
		}

		// checking if B2B Search is on (B2B view) or
		// B2B Data is needed(B2B required)
		if (adapterFilter.getB2BRequired() && adapterFilter.getB2BView()) {

			MessageList = getB2BEDIMessages(adapterFilter, messagecount,
					attributes, logicalOperation);

		} else {
			// No B2B Search, use the lean message search

			MessageList = LeanMessageSearchUtil.getMessageList(adapterFilter,
					messagecount, attributes, logicalOperation);

			// for "Functional Ack", "Technical Ack" & "SLAMet" add the
			// Ack status data into the Message data
			fillAcknowledgments(MessageList, archive);

			// Append B2B data to each MessageData
			setB2BData(MessageList, adapterFilter);
		}

		return MessageList;

	}

	/**
	 * Resends the given messages, optionally without validation
	 * 
	 * @param messageKeys
	 * @param skipValidation
	 *            true to resend without validation
	 * @return SAP_ITSAMXIAdapterMsgOperationResult[]
	 */

	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesInclValidation(
			String[] messageKeys, boolean skipValidation) {
		// Delegates with skipBlacklisted fixed to false.
		return resendMessagesWithVerification(messageKeys, skipValidation,
				false);
	}

	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult restartMessageVersion(
			String messageKey, String version) {
		SAP_ITSAMXIAdapterMsgOperationResult result = null;
		try {
			// Parses the string key into an adapter framework key, activates the requested version
			// in the messaging system, then resends the message and returns the first result. A
			// version that is not numeric makes Integer.parseInt throw; that is caught and
			// reported as a failed result before any resend.
			AFWMessageKey adapterFrameworkKey = AFWMessageKey
					.parseMessageKey(messageKey);
			MessageKey key = adapterFrameworkKey.getMSMessageKey();
			APIAccessFactory.getAPIAccess().getVersionAccess()
					.activateMessage(key, Integer.parseInt(version));
			// For a one-key array resendMessages always returns at least one element, so index 0
			// exists.
			result = resendMessages(new String[] { messageKey })[0];
		} catch (Exception e) {
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful(false);
			result.setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Get the LMS attribute values for a message key.
	 * 
	 * @param messageKey
	 *            - SAP_ITSAMXIAdapterMessageKey
	 * @param archive
	 *            - boolean - if it's an archived message key
	 * @return SAP_ITSAMXIAttribute[]
	 */

	@Override
	public SAP_ITSAMXIAttribute[] getLMSAttributeValues(
			SAP_ITSAMXIAdapterMessageKey messageKey, boolean archive) {
		// Unlike getAttributeValues, this passes the caller's archive flag to the utility.
		return LeanMessageSearchUtil
				.getDataAttributes(messageKey, archive);
	}

	/**
	 * Resend messages for the given array of keys
	 * 
	 * @param messageKeys
	 *            Array of keys of messages to be resent
	 * @param skipValidation
	 *            true: perform no validation for the selected messages
	 * @param skipBlacklisted
	 *            true: blacklisted messages are not restarted
	 * @return SAP_ITSAMXIAdapterMsgOperationResult[] - one element per result
	 *         of the adapter bean
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesWithVerification(
			String[] messageKeys, boolean skipValidation,
			boolean skipBlacklisted) {

		// A null or empty key array gives a single success without calling the bean. Results are
		// paired with keys by index when the key list is long enough, and every failure becomes
		// one failed element carrying the exception message.
		if (messageKeys == null || messageKeys.length == 0) {
			SAP_ITSAMXIAdapterMsgOperationResult[] opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(true);
			opResult[0].setResultText("No message keys provided.");
			return opResult;
		}

		SAP_ITSAMXIAdapterMsgOperationResult[] opResult = null;
		try {
			AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

			if (adapterBean != null) {
				// Both flags go to the bean unchanged; what they do is decided there.
				AdminActionResultMap adminMap = adapterBean
						.resendMessagesWithVerification(messageKeys,
								skipValidation, skipBlacklisted);

				AdminActionResult[] adminResultList = adminMap.getResultList();
				String[] adminKeyList = adminMap.getKeyList();

				if (adminResultList != null && adminResultList.length > 0
						&& adminKeyList != null
						&& adminKeyList.length >= adminResultList.length) {

					opResult = new SAP_ITSAMXIAdapterMsgOperationResult[adminResultList.length];

					for (int i = 0; i < adminResultList.length; i++) {
						SAP_ITSAMXIAdapterMsgOperationResult opResultElement = new SAP_ITSAMXIAdapterMsgOperationResult();
						opResultElement.setMessageKey(adminKeyList[i]);
						opResultElement.setResultText(adminResultList[i]
								.getResultText());
						opResultElement.setSuccessful(adminResultList[i]
								.getSuccessful());
						opResultElement.setResultStatus(adminResultList[i]
								.getResultCode());

						opResult[i] = opResultElement;
					}

				} else { // admin map empty

					opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
					opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
					opResult[0].setSuccessful(true);
					opResult[0].setResultText("No results");

				}

			} else {

				// The single failed element here has no message key, as in the other admin
				// methods.
				SAP_ITSAMXIAdapterMsgOperationResult element = new SAP_ITSAMXIAdapterMsgOperationResult();
				element.setSuccessful(false);
				element.setResultText("EJB Could Not Be Instantiated");
				opResult = new SAP_ITSAMXIAdapterMsgOperationResult[] { element };
			}

		} catch (InvalidKeyException e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());

			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (OperationFailedException e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());

			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (Exception e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());

			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}

		return opResult;
	}

	/**
	 * Copies the given messages
	 * 
	 * @param messageKeys
	 *            Array of keys of messages to be copied
	 * @param triggerRestart
	 *            if true, the copied message is restarted
	 * @param isArchive
	 *            - Used to identify if messages are part of archive DB or not.
	 * 
	 * @return SAP_ITSAMXIAdapterMsgOperationResult[] - array of the result
	 *         object
	 * 
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult[] copyMessages(
			String[] messageKeys, boolean triggerRestart, boolean isArchive) {
		// A null or empty key array gives a single success without calling the bean, as in the
		// other admin methods.
		if (messageKeys == null || messageKeys.length == 0) {
			SAP_ITSAMXIAdapterMsgOperationResult[] opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(true);
			opResult[0].setResultText("No message keys provided.");
			return opResult;
		}

		SAP_ITSAMXIAdapterMsgOperationResult[] opResult = null;
		try {
			AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

			if (adapterBean != null) {
				// triggerRestart and isArchive are passed to the bean as they come.
				AdminActionResultMap adminMap = adapterBean
						.copySuccessfulMessages(messageKeys, triggerRestart,
								isArchive);

				AdminActionResult[] result = adminMap.getResultList();
				String[] key = adminMap.getKeyList();
				// The array is sized by the key list, and result[i] is read for each key, so the
				// result list must be at least as long; a shorter one raises an index exception
				// that the generic catch turns into a single failed result.
				opResult = new SAP_ITSAMXIAdapterMsgOperationResult[key.length];

				for (int i = 0; i < key.length; i++) {

					String text = result[i].getResultText();
					String code = result[i].getResultCode();
					boolean isSuccessful = result[i].getSuccessful();
					// Each element also carries the key of the source message of the copy, which
					// the other admin methods do not set.
					String sourceMessageKey = result[i].getSourceMessageKey();
					String msgKey = key[i];

					SAP_ITSAMXIAdapterMsgOperationResult el = new SAP_ITSAMXIAdapterMsgOperationResult();
					el.setResultText(text);
					el.setResultStatus(code);
					el.setSuccessful(isSuccessful);
					el.setMessageKey(msgKey);
					el.setSourceMessageKey(sourceMessageKey);
					opResult[i] = el;
				}
			} else {
				SAP_ITSAMXIAdapterMsgOperationResult element = new SAP_ITSAMXIAdapterMsgOperationResult();
				element.setSuccessful(false);
				element.setResultText("EJB Could Not Be Instantiated");
				opResult = new SAP_ITSAMXIAdapterMsgOperationResult[] { element };
			}

		} catch (InvalidKeyException e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (OperationFailedException e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (Exception e) {
			opResult = new SAP_ITSAMXIAdapterMsgOperationResult[1];
			opResult[0] = new SAP_ITSAMXIAdapterMsgOperationResult();
			opResult[0].setSuccessful(false);
			opResult[0].setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return opResult;
	}

	/**
	 * Returns the error labels of the superclass
	 */
	@Override
	public String[] RetrieveErrorLabels() {
		// Delegates to the superclass with no change.
		return super.RetrieveErrorLabels();
	}

	/**
	 * Gets the sender parties
	 */
	@Override
	public String[] getSenderParties() {
		// These name lists come from MessageDataUtil rather than the MessageDataUtilXI used for
		// searches in this class.
		return MessageDataUtil.getSenderParties();

	}

	/**
	 * Gets the receiver parties
	 */

	@Override
	public String[] getReceiverParties() {
		return MessageDataUtil.getReceiverParties();
	}

	/**
	 * Gets the sender names
	 * 
	 */
	@Override
	public String[] getSenderNames() {
		return MessageDataUtil.getSenderNames();
	}

	/**
	 * Gets the receiver names
	 */
	@Override
	public String[] getReceiverNames() {
		return MessageDataUtil.getReceiverNames();
	}

	/**
	 * Gets the interfaces
	 */
	@Override
	public String[] getInterfaces() {
		return MessageDataUtil.getInterfaces();
	}

	/**
	 * Gets the namespaces
	 */
	@Override
	public String[] getNamespaces() {
		return MessageDataUtil.getNamespaces();
	}

	/**
	 * Gets the ICOs and iFlows, sorted
	 */
	@Override
	public SAP_ITSAMXIIFlowDetails[] getIFlowList(String language) {
		logger.entering("getIFlowList(String)");
		// Only scenario identifiers with one of these two prefixes are handled; null identifiers
		// and any other prefix are skipped.
		final String icoPrefix = "dir://ICO/";
		final String iflowPrefix = "dir://IFLOW/";
		ArrayList<SAP_ITSAMXIIFlowDetails> iFlowDetailsList = new ArrayList<SAP_ITSAMXIIFlowDetails>();
		// Several property objects can share one scenario ID; this map, used as a set, lets each
		// ID produce at most one entry.
		HashMap<String, String> alreadyCheckedIDs = new HashMap<String, String>();
		try {
			// All property objects are loaded at once; an exception here or in the loop outside
			// the per-ICO try block discards every gathered entry, and null is returned.
			LinkedList<A1ObjectProperties> allICOs = LookupManager
					.getInstance()
					.getAllCPAObjects(InternalCPAObjectType.A1O_PROPS);

			for (A1ObjectProperties props : allICOs) {
				String scenarioID = props.getScenarioIdentifier();
				if (scenarioID != null) {
					if (scenarioID.startsWith(icoPrefix)) {
						// Process ICOs and add them to the result
						try {
							// The ID is marked as checked before the lookup, so an ID whose
							// binding lookup fails is not tried again for later property objects
							// with the same ID.
							if (!alreadyCheckedIDs.containsKey(scenarioID)) {
								alreadyCheckedIDs.put(scenarioID, scenarioID);
								Binding icoBinding = LookupManager
										.getInstance()
										.getCPAObject(
												InternalCPAObjectType.BINDING,
												scenarioID.substring(icoPrefix
														.length()));
								SAP_ITSAMXIIFlowDetails icoDetails = new SAP_ITSAMXIIFlowDetails();
								icoDetails.setIFlowId(scenarioID);
								String fromParty = icoBinding.getFromParty();
								String fromService = icoBinding
										.getFromService();
								String inf = icoBinding.getActionName();
								String toParty = icoBinding.getToParty();
								String toService = icoBinding.getToService();
								// The display name joins sender party, sender service, action,
								// receiver party and receiver service with |, and null parts
								// become empty, for example P1||If1|P2|S2 when the sender service
								// is null.
								icoDetails
										.setIFlowName(((fromParty == null) ? ""
												: fromParty)
												+ "|"
												+ ((fromService == null) ? ""
														: fromService)
												+ "|"
												+ ((inf == null) ? "" : inf)
												+ "|"
												+ ((toParty == null) ? ""
														: toParty)
												+ "|"
												+ ((toService == null) ? ""
														: toService));
								// ICO entries get an empty description, while iFlow entries take
								// theirs from getIFlowDetails.
								icoDetails.setIFlowDescription("");
								iFlowDetailsList.add(icoDetails);
							}
						} catch (Exception e2) {
							logger.traceThrowableT(Severity.ERROR,
											"Error in lookup of Binding for scenario with id "
													+ scenarioID
													+ ". Details: "
													+ e2.getMessage(), e2);
						}
					} else if (scenarioID.startsWith(iflowPrefix)) {
						if (!alreadyCheckedIDs.containsKey(scenarioID)) {
							alreadyCheckedIDs.put(scenarioID, scenarioID);
							// iFlow entries come from getIFlowDetails in the requested language; a
							// null result, when there is neither a description in that language
							// nor a master-language one, is left out.
							SAP_ITSAMXIIFlowDetails iFlowDetails = getIFlowDetails(
									scenarioID, language);
							if (iFlowDetails != null) {
								iFlowDetailsList.add(iFlowDetails);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			logger.exiting("getIFlowList(String)", "<null>");
			return null;
		}

		SAP_ITSAMXIIFlowDetails[] results = iFlowDetailsList
				.toArray(new SAP_ITSAMXIIFlowDetails[iFlowDetailsList.size()]);
		// The array is sorted with IFlowComparator before it is returned; before sorting the
		// entries follow the lookup order.
		Arrays.sort(results, new IFlowComparator());
		logger.exiting("getIFlowList(String)", "Number of results: "
				+ results.length);
		return results;
	}

	/**
	 * Get the iflow details for the given iflow id with a specific language.
	 * The detials of the master language would be sent if a language specific
	 * description is not maintained.
	 * 
	 * @param iFlowId
	 * @param language
	 * @return
	 */
	@Override
	public SAP_ITSAMXIIFlowDetails getIFlowDetails(String iFlowId,
			String language) {
		logger.entering("getIFlowDetails(String, String)");
		IFlowDescription iFlowDescription = null;
		IFlowDescription masterIFlowDescription = null;
		Iterator<IFlowDescription> iterator = null;
		Collection<IFlowDescription> iFlowDesciptions = null;

		SAP_ITSAMXIIFlowDetails result = null;
		try {
			// Loads all descriptions whose IFlowId matches. The first description whose language
			// equals the requested one, ignoring case, wins and ends the scan; otherwise the last
			// master-language description seen is used. With neither, null is returned, as it is
			// after any exception.
			iFlowDesciptions = LookupManager
					.getInstance()
					.getCPAObjectsByPartialKey(
							InternalCPAObjectType.IFLOW_DESCRIPTION,
							new Object[] { "IFlowId", iFlowId });
			if (iFlowDesciptions != null) {
				iterator = iFlowDesciptions.iterator();
				while (iterator.hasNext()) {
					iFlowDescription = iterator.next();
					// language is dereferenced here whenever a description exists, so a null
					// language raises an exception that the catch below logs, and null is
					// returned.
					if (language
							.equalsIgnoreCase(iFlowDescription.getLanguage())) {
						result = new SAP_ITSAMXIIFlowDetails();
						result.setIFlowId(iFlowDescription.getIFlowId());
						result.setIFlowName(iFlowDescription.getIFlowName());
						result.setIFlowDescription(iFlowDescription
								.getDescription());
						break;
					} else if (iFlowDescription.isMasterLanguage()) {
						masterIFlowDescription = iFlowDescription;
					}
				}
				// could not find the iflow details for the requested language.
				// Take the details for the master language.
				if (result == null && masterIFlowDescription != null) {
					result = new SAP_ITSAMXIIFlowDetails();
					result.setIFlowId(masterIFlowDescription.getIFlowId());
					result.setIFlowName(masterIFlowDescription.getIFlowName());
					result.setIFlowDescription(masterIFlowDescription
							.getDescription());
				}

			}
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		logger.exiting("getIFlowDetails(String, String)");
		return result;
	}

	/**
	 * Get additional details of a message type IDOC
	 * 
	 * @param messageKey
	 * @return
	 */
	@Override
	public SAP_ITSAMXIAttribute[] getIDocMessageDetails(
			SAP_ITSAMXIAdapterMessageKey messageKey) {
		return MessageDataUtilXI.getIDocMessageDetails(messageKey);

	}

	/**
	 * Get the B2B Acknowledgements list for a given message ID.
	 * 
	 * @param messageID
	 *            MessageID for which the acknowledgements are shown
	 * 
	 * @return array of B2B Acknowledgements.
	 */
	@Override
	public SAP_ITSAMXIAcknowledgment[] getMessageAcknowledgments(
			String messageID, boolean archive) {

		// Collects all acknowledgments of one message plus, for each correlation ID among them,
		// every acknowledgment that shares that ID, then converts them into result objects.
		// Returns null when none are found or an exception is caught.
		SAP_ITSAMXIAcknowledgment[] acknowledgements = null;
		String ackCorrelationId = null;
		List<String> correlationIdList = new ArrayList<>();

		AckStatusAccessLocal ackStatusAccess = getAckStatusAccessBean();
		try {
			// Must come before the queries so they read from the archive when asked; a failure
			// here is only logged, and the queries then run with whatever setting the bean already
			// has.
			ackStatusAccess.setReadFromArchive(archive);
		} catch (AckStatusException e1) {
			logger.traceThrowableT(Severity.ERROR, e1.getMessage(), e1);
		}

		try {
			List<AckStatus> ackStatuses = ackStatusAccess
					.getListOfAckStatusByMessageId(messageID);

			if (ackStatuses != null && ackStatuses.size() > 0) {

				// Walking backwards lets remove(i) run without shifting entries not yet visited.
				// Correlated statuses are taken out of ackStatuses and their IDs collected once
				// each, while uncorrelated ones stay in their original order.
				for (int i = ackStatuses.size() - 1; i >= 0; i--) {
					ackCorrelationId = ackStatuses.get(i).getAckCorrelationId();
					if (ackCorrelationId != null) {
						if (!correlationIdList.contains(ackCorrelationId)) {
							correlationIdList.add(ackCorrelationId);
						}
						ackStatuses.remove(i);
					}
				}
				if (!correlationIdList.isEmpty()) {
					List<AckStatus> acksListByCorrelationId = ackStatusAccess
							.getListOfAckStatusByAckCorrelationIdList(correlationIdList);
					// At 10000 or more related acknowledgments an error is logged and only the
					// first 10000 are kept.
					if(acksListByCorrelationId.size() >= 10000){
						logger.errorT("More than 10000 B2B Acknowledgements are retrieved for the correlation IDs corresponding to Message with ID: "+ messageID + " . Please check your corresponding scenario(s) - probably large chunks of BC_MSG_ACK_REPORT entries with same  Correlation ID (ACK_COR_ID) are created. Reducing Acknowledgments count to 10000");
						acksListByCorrelationId = acksListByCorrelationId.subList(0, 10000);
					}
					List<AckStatus> ackStatusList = null;

					// Groups the correlated acknowledgments by correlation ID so they can be
					// appended group by group.
					Map<String, List<AckStatus>> map = new HashMap<String, List<AckStatus>>();

					for (AckStatus ackStatus : acksListByCorrelationId) {
						ackStatusList = map
								.get(ackStatus.getAckCorrelationId());
						if (ackStatusList == null) {
							ackStatusList = new ArrayList<AckStatus>();
							map.put(ackStatus.getAckCorrelationId(),
									ackStatusList);
						}
						ackStatusList.add(ackStatus);
					}

					// Sorting the correlation IDs makes the groups follow ascending ID order
					// before the final reversal.
					Collections.sort(correlationIdList);
					for (String correlationId : correlationIdList) {
						ackStatuses.addAll(map.get(correlationId));
					}
				}

				AckStatus ackStatus = null;
				acknowledgements = new SAP_ITSAMXIAcknowledgment[ackStatuses
						.size()];
				// Reversing gives the final order: groups in descending correlation ID order, each
				// group reversed, then the uncorrelated statuses in reverse. Example: uncorrelated
				// U1, U2 and groups a=[a1, a2] and b=[b1] become [b1, a2, a1, U2, U1].
				Collections.reverse(ackStatuses);
				for (int i = 0; i < ackStatuses.size(); i++) {
					acknowledgements[i] = new SAP_ITSAMXIAcknowledgment();

					ackStatus = ackStatuses.get(i);

					// Enum-like values become text: category and presence type through
					// description(), indicator through name(), status code through getCode().
					acknowledgements[i].setAckCategory(ackStatus
							.getAckCategory().description());
					acknowledgements[i].setAckCorrelationID(ackStatus
							.getAckCorrelationId());
					acknowledgements[i].setAckIndicator(ackStatus
							.getAckIndicator().name());
					acknowledgements[i].setAckPresenceType(ackStatus
							.getAckPresenceType().description());
					acknowledgements[i].setAckTime(ackStatus
							.getAckTimeStamp());
					acknowledgements[i].setAckType(ackStatus.getAckType());
					acknowledgements[i].setInsertTime(ackStatus
							.getInsertTimeStamp());
					acknowledgements[i].setMessageID(ackStatus.getMessageId());
					acknowledgements[i].setNamespace(ackStatus.getNameSpace());
					acknowledgements[i].setReportKey(ackStatus.getReportKey());
					acknowledgements[i].setStatusCode(ackStatus.getStatusCode()
							.getCode());
					acknowledgements[i].setStatusText(ackStatus
							.getStatusText());
				}
			}
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);

		}

		return acknowledgements;
	}

	/**
	 * Stores the last technical and functional Ack status in the
	 * MessageDataObjekt via setFunctionalAck and setTechAck
	 * 
	 * @param messageList
	 *            list of messages for which the Ack status is filled
	 */
	private void fillAcknowledgments(SAP_ITSAMXIAdapterMessageList messageList,
			boolean archive) {

		// aggregateAckStatus fills three maps keyed by message ID, which are then read back to set
		// fields on each message; a message with no entry keeps its existing values.
		ArrayList<String> ids = new ArrayList<String>();
		HashMap<String, AckStatus> lastTechAckByMsgId = new HashMap<String, AckStatus>();
		HashMap<String, AckStatus> worstFuncAckByMsgId = new HashMap<String, AckStatus>();
		HashMap<String, AckStatus> slaStatusMap = new HashMap<String, AckStatus>();

		// A null list or data array skips everything, including the acknowledgment queries.
		if (messageList != null && messageList.getMessageData() != null) {
			for (SAP_ITSAMXIAdapterMessageData messageData : messageList
					.getMessageData()) {
				ids.add(messageData.getMessageID());
			}

			// aggregate the ack status per message
			aggregateAckStatus(ids, lastTechAckByMsgId, worstFuncAckByMsgId,
					slaStatusMap, archive);

			for (SAP_ITSAMXIAdapterMessageData messageData : messageList
					.getMessageData()) {
				AckStatus ackStatus = null;

				// set SLA status if it's available for the message
				ackStatus = slaStatusMap.get(messageData
						.getMessageID());
				// Only the codes SLA_OK and SLA_VIOLATED set a value, mapped to "OK" and
				// "VIOLATED"; these are the strings applyAckFilter compares with the SLA filter.
				if (ackStatus != null && ackStatus.getStatusCode() != null) {
					if (ackStatus.getStatusCode().getCode()
							.equals("SLA_OK")) {
						messageData.setSlaMet("OK");
					} else if (ackStatus.getStatusCode().getCode()
							.equals("SLA_VIOLATED")) {
						messageData.setSlaMet("VIOLATED");
					}

				}

				// set the worst functional ACK status
				ackStatus = worstFuncAckByMsgId.get(messageData
						.getMessageID());
				if (ackStatus != null) {
					// The indicator's enum name becomes the functional acknowledgment value that
					// applyAckFilter compares exactly with the filter; the status text goes
					// alongside it.
					messageData.setFunctionalAck(ackStatus.getAckIndicator()
							.name());
					messageData.setFunctionalAckText(ackStatus.getStatusText());
				}

				// set the Tech ACK status

				ackStatus = lastTechAckByMsgId.get(messageData
						.getMessageID());
				// The technical acknowledgment is the last one aggregateAckStatus recorded for the
				// message, not the worst.
				if (ackStatus != null) {
					messageData.setTechAck(ackStatus.getAckIndicator().name());
					messageData.setTechAckText(ackStatus.getStatusText());
				}

			}
		}

	}

	/**
	 * Store the latest Technical, the worst Functional and the SLA Ack
	 * status in the maps provided to this method
	 * 
	 * @param ids
	 *            List of message IDs for which we need technical and functional
	 *            Acknowledgements
	 * @param lastTechAckByMsgId
	 *            Map supposed to be filled with the latest Technical
	 *            Acknowledgements for each message ID from "ids"
	 * @param worstFuncAckByMsgId
	 *            Map supposed to be filled with the worst Functional
	 *            Acknowledgements for each message ID from "ids"
	 * @param slaStatusMap
	 *            Map supposed to be filled with the SLA status for each
	 *            message ID from "ids"
	 * @param archive
	 *            true to read from the archive
	 */
	public void aggregateAckStatus(List<String> ids,
			HashMap<String, AckStatus> lastTechAckByMsgId,
			HashMap<String, AckStatus> worstFuncAckByMsgId,
			HashMap<String, AckStatus> slaStatusMap, boolean archive) {

		// Runs two queries: the acknowledgments of the given messages, then all acknowledgments
		// that share the functional correlation IDs found. Any exception, including one caused by
		// a missing access bean, is logged and leaves the maps as filled up to that point.
		long start = System.currentTimeMillis();

		Set<String> corrIdsSet = new HashSet<String>();
		HashMap<String, AckStatus> lastFuncAckByTransaction = new HashMap<String, AckStatus>();
		HashMap<String, List<AckStatus>> acksByMsgId = new HashMap<String, List<AckStatus>>();

		try {
			AckStatusAccessLocal ackStatusAccess = getAckStatusAccessBean();
			ackStatusAccess.setReadFromArchive(archive);

			List<AckStatus> acks = ackStatusAccess
					.getListOfAckStatusByMessageId(ids);

			logger.debugT("acks: " + acks.size());
			logger.debugT("time: " + (System.currentTimeMillis() - start));
			// Per message, the last SLA status and the last non-functional acknowledgment in
			// result order overwrite earlier ones; functional ones are grouped by message, and
			// their correlation IDs are collected for the second query.
			for (AckStatus ackStatus : acks) {
				if (ackStatus.getStatusCode() != null
						&& ackStatus.getStatusCode().getCode() != null) {
					if (ackStatus.getStatusCode().getCode().equals("SLA_OK")
							|| ackStatus.getStatusCode().getCode()
									.equals("SLA_VIOLATED")) {
						// An SLA status is also sorted by category below, so it counts as
						// functional or technical as well.
						slaStatusMap.put(ackStatus.getMessageId(), ackStatus);
					}
				}
				if (ackStatus.getAckCategory() == AckCategory.FUNCTIONAL) {
					corrIdsSet.add(ackStatus.getAckCorrelationId());

					List<AckStatus> ackList = acksByMsgId
							.get(ackStatus.getMessageId());
					if (ackList == null) {
						ackList = new ArrayList<AckStatus>();
						acksByMsgId.put(ackStatus.getMessageId(), ackList);
					}
					ackList.add(ackStatus);
				} else {
					// Every category other than FUNCTIONAL is treated as technical here.
					lastTechAckByMsgId.put(ackStatus.getMessageId(), ackStatus);
				}
			}
			// The set removes duplicate correlation IDs, so each transaction is queried once.
			List<String> corrIds = new ArrayList<String>(corrIdsSet);
			List<AckStatus> relatedAcks = ackStatusAccess
					.getListOfAckStatusByAckCorrelationIdList(corrIds);

			// In the second result the last functional acknowledgment per correlation ID wins.
			// Non-functional ones overwrite the technical entry of their own message ID, which may
			// be an ID that is not in ids.
			for (AckStatus ackStatus : relatedAcks) {
				if (ackStatus.getAckCategory() == AckCategory.FUNCTIONAL) {

					lastFuncAckByTransaction.put(ackStatus.getAckCorrelationId(),
							ackStatus);

				} else {
					lastTechAckByMsgId.put(ackStatus.getMessageId(), ackStatus);
				}
			}

			StringBuilder dbg = new StringBuilder();
			for (AckStatus ackStatus : lastFuncAckByTransaction.values()) {
				dbg.append("\n  corrId: " + ackStatus.getAckCorrelationId()
						+ ", " + ackStatus.getAckPresenceType().description()
						+ ", " + ackStatus.getAckIndicator().description()
						+ ", " + ackStatus.getStatusCode().getReasonText());
			}
			logger.debugT(dbg.toString());

			dbg = new StringBuilder();
			// For each requested ID, the worst functional status is chosen among the latest
			// statuses of the transactions its functional acknowledgments belong to.
			for (String id : ids) {
				AckStatus worstFuncStatus = null;
				List<AckStatus> ackList = acksByMsgId.get(id);
				if (ackList == null) {
					continue;
				}
				for (AckStatus ackStatus : ackList) {
					if (ackStatus.getAckCategory() == AckCategory.FUNCTIONAL) {

						AckStatus lastStatusForTransaction = lastFuncAckByTransaction
								.get(ackStatus.getAckCorrelationId());
						// A transaction with no functional status in the second query is skipped.
						if (lastStatusForTransaction == null) {
							continue;
						}

						dbg.append("\n    cid: "
								+ lastStatusForTransaction.getAckCorrelationId()
								+ ", "
								+ lastStatusForTransaction.getAckIndicator()
										.description());

						// The comparison uses the numeric ackIndicator() value; an equal or higher
						// value replaces the current choice, so ties go to the later transaction.
						// Example: transactions whose latest values are 1, 3 and 3 select the
						// second 3.
						if (worstFuncStatus == null) {
							worstFuncStatus = lastStatusForTransaction;
						}
						if (lastStatusForTransaction.getAckIndicator()
								.ackIndicator()

						>= worstFuncStatus.getAckIndicator().ackIndicator()) {
							worstFuncStatus = lastStatusForTransaction;
						}
						// Written after each transaction, so the map ends with the final choice; a
						// message whose transactions have no latest status gets no entry.
						worstFuncAckByMsgId.put(id, worstFuncStatus);
					}

				}
				// The debug line shows the chosen functional indicator and the technical indicator
				// per message, or null when either is missing.
				dbg.append("\n  "
						+ id
						+ ": Func: "
						+ ((worstFuncStatus != null && worstFuncStatus
								.getAckIndicator() != null) ? worstFuncStatus
								.getAckIndicator().description() : null)
						+ ", Tech: "
						+ ((lastTechAckByMsgId.get(id) != null) ? lastTechAckByMsgId
								.get(id).getAckIndicator() : null));
			}
			logger.debugT(dbg.toString());
			logger.debugT("relatedAcks: " + relatedAcks.size());
			logger.debugT("time: " + (System.currentTimeMillis() - start));
		} catch (Exception e) {
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
	}

	/**
	 * Fetches the MesageKeys for the given viewDataHash, period and status
	 * 
	 * @param viewDataHash
	 * @param period
	 * @param status
	 * @param max
	 * @param ascending
	 *            order
	 * @return SAP_ITSAMXIAdapterMessageKey[]
	 */
	@Override
	public SAP_ITSAMXIAdapterMessageKey[] getOvMessageKeys(
			Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period,
			String[] status, int max, boolean ascending) {
		// Passed through to the overview utility, with no acknowledgment or EDI data added.
		return MessageDataUtilXI.getOvMessageKeys(viewDataHash, period,
				status, max, ascending);
	}

	/**
	 * Resend messages for the given aggregated row from monitoring overview
	 * 
	 * @param viewDataHash
	 * @param period
	 * @param status
	 * @return result of the restart request
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult resendMessages(
			Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period,
			String[] status) {
		// The overview row is identified by its view hash, period and statuses, all passed through
		// unchanged.
		return MessageDataUtilXI.resendMessages(viewDataHash, period, status);
	}

	/**
	 * Cancel messages for the given aggregated row from monitoring overview
	 * 
	 * @param viewDataHash
	 * @param period
	 * @param status
	 * @return result of the cancel request
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult cancelMessages(
			Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period,
			String[] status) {
		return MessageDataUtilXI.cancelMessages(viewDataHash, period, status);
	}

	/**
	 * Get all running asynchronous processor jobs (messaging system)
	 * 
	 * @return SAP_ITSAMXIAsyncCancelRestartJobStatusList
	 */
	@Override
	public SAP_ITSAMXIAsyncCancelRestartJobStatusList getStatusForAsyncProcessorJobs() {
		return MessageDataUtilXI.getStatusForAsyncProcessorJobs();
	}

	@Override
	public SAP_ITSAMXIAdapterMessageList getMessagesWithSuccessors(
			String[] messageKeys, boolean archive, int maxMessageCount) {
		// Only acknowledgment status is added; unlike getMessages, no EDI data is attached.
		SAP_ITSAMXIAdapterMessageList messageList = MessageDataUtilXI
				.getMessagesWithSuccessors(messageKeys, archive, maxMessageCount);

		fillAcknowledgments(messageList, archive);
		return messageList;
	}

	@Override
	public String getPredecessorMessageId(String messageId, String direction) {
		return MessageDataUtil.getPredecessorMessageId(messageId, direction);
	}

	/**
	 * Creates a list of SAP_ITSAMXIAdapterMessageData by filtering messages on
	 * messageIds, referenceIds and correlationIds
	 * 
	 * @param messageIds
	 *            multiple MessageIDs to search for
	 * @param referenceIds
	 *            Multiple Reference IDs to search for
	 * @param correlationIds
	 *            Multiple Correlation IDs to search for
	 * @param archive
	 *            true for archive search, false otherwise
	 * @param adapterFilter
	 * @param messagecount
	 * @return SAP_ITSAMXIAdapterMessageList
	 */
	@Override
	public SAP_ITSAMXIAdapterMessageList getMessagesByIDs(String[] messageIds,
			String[] referenceIds, String[] correlationIds, boolean archive,
			SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messagecount) {

		SAP_ITSAMXIAdapterMessageList messageList = MessageDataUtilXI
				.getMessagesByIDs(messageIds, referenceIds, correlationIds,
						archive, adapterFilter, messagecount);
		// The caller's filter drives setB2BData, so its B2BRequired, archive, EDI and
		// acknowledgment fields can enrich the ID search result or remove messages from it.
		fillAcknowledgments(messageList, archive);
		setB2BData(messageList, adapterFilter);

		return messageList;

	}

	/**
	 * Creates a list of SAP_ITSAMXIAdapterMessageData by filtering messages on
	 * messageIds, referenceIds and correlationIds
	 * 
	 * @param messageIds
	 *            multiple MessageIDs to search for
	 * @param referenceIds
	 *            Multiple Reference IDs to search for
	 * @param correlationIds
	 *            Multiple Correlation IDs to search for
	 * @param archive
	 *            true for archive search, false otherwise
	 * @return SAP_ITSAMXIAdapterMessageList
	 */
	@Override
	public SAP_ITSAMXIAdapterMessageList getMessagesByIDsWithoutTime(
			String[] messageIds, String[] referenceIds,
			String[] correlationIds, boolean archive) {

		// Handled like getMessages for an ID search with no time window: acknowledgments first,
		// then EDI data through a new filter with B2BRequired set and the archive flag copied.
		SAP_ITSAMXIAdapterMessageList messageList = MessageDataUtilXI
				.getMessagesByIDs(messageIds, referenceIds, correlationIds,
						archive);

		fillAcknowledgments(messageList, archive);

		// Set the B2B data
		SAP_ITSAMXIAdapterMessageFilter adapterFilter = new SAP_ITSAMXIAdapterMessageFilter();
		adapterFilter.setB2BRequired(true);
		if(archive){
			adapterFilter.setArchive("true");
		}
		setB2BData(messageList, adapterFilter);

		return messageList;

	}

	/**
	 * Retrieves the available aggregation periods in the message overview
	 * monitor
	 */
	@Override
	public SAP_ITSAMXIMsgOvPeriod[] getOvPeriods() {
		return MessageDataUtilXI.getOvPeriods();
	}

	/**
	 * Fails a waiting EOIO message via the adapter bean.
	 * 
	 * @param messageKey
	 *            key of the message to fail
	 * @param retriggerSuccessor
	 *            passed on to the adapter bean
	 * @return the result of the operation
	 */
	@Override
	public SAP_ITSAMXIAdapterMsgOperationResult failEoioMessage(
			String messageKey, boolean retriggerSuccessor) {
		// Maps the bean's single action result and adds the requested key; when the bean is
		// missing, only the result text is set.
		SAP_ITSAMXIAdapterMsgOperationResult result = null;
		try {
			AdapterMessageMonitoringLocal adapterBean = getAdapterBean();

			if (adapterBean != null) {
				// retriggerSuccessor goes to the bean unchanged; what it does is decided there.
				AdminActionResult adminActionResult = adapterBean
						.failEoioMessage(messageKey, retriggerSuccessor);
				result = new SAP_ITSAMXIAdapterMsgOperationResult();
				result.setSuccessful(adminActionResult.getSuccessful());
				result.setResultStatus(adminActionResult.getResultCode());
				result.setResultText(adminActionResult.getResultText());
				result.setMessageKey(messageKey);

			} else {
				result = new SAP_ITSAMXIAdapterMsgOperationResult();
				result.setResultText("EJB Could Not Be Instantiated");
			}

		} catch (OperationFailedException e) {
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful(false);
			result.setResultText(e.getMessage());
			logger.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		} catch (Exception se) {
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful(false);
			result.setResultText(se.getMessage());
			logger.traceThrowableT(Severity.ERROR, se.getMessage(), se);
		}

		return result;
	}

}
