/*
 * Maps messages between the messaging system's store and the composite types of the message
 * MBeans. The six distinct-value lookups (parties, services, interface names and namespaces) each
 * scan every stored message through distinct. The key and id lookups collect MessageData into a
 * list, either with add or with a monitor query, and map turns that list into a composite list
 * whose keys are rewritten in AFWMessageKey text form. The sequence lookups use sequence to fetch
 * all messages that share a serialization context, then pick among them by sequence number.
 * Failures while reading the store are traced to location and skipped, so callers get fewer
 * results rather than an exception.
 */
package com.sap.aii.mdt.itsam.mbeans.soa.utils;

import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageKey;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.server.adapterframework.AFWMessageKey;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFilter;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFrameworkData;
import com.sap.aii.mdt.server.adapterframework.ws.MessageSearchReturnValue;
import com.sap.aii.mdt.util.message.temp.MapToSAP_ITSAMXIAdapterMessageData;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.message.MessageDataFilter;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Reads the messages of the messaging system for the message MBeans and maps them, and the MBeans'
 * filters, between the composite types and the message-monitoring bean's types.
 */
public class MessageDataUtil {

	/**
	 * Every catch block in this class traces to this location, with the exception attached.
	 */
	private static final Location location = Location.getLocation(MessageDataUtil.class);

	/**
	 * Each of these six lookups hands distinct a function that picks one field of a message. The
	 * function returns null when the enclosing party, service or action is missing, and distinct
	 * drops null values, so the result is sorted and holds no duplicates or empty strings.
	 */
	public static String[] getSenderParties() {
		return distinct(d -> d.getFromParty() == null ? null : d.getFromParty().getName());
	}

	public static String[] getReceiverParties() {
		return distinct(d -> d.getToParty() == null ? null : d.getToParty().getName());
	}

	public static String[] getSenderNames() {
		return distinct(d -> d.getFromService() == null ? null : d.getFromService().getName());
	}

	public static String[] getReceiverNames() {
		return distinct(d -> d.getToService() == null ? null : d.getToService().getName());
	}

	public static String[] getInterfaces() {
		return distinct(d -> d.getAction() == null ? null : d.getAction().getName());
	}

	public static String[] getNamespaces() {
		// The namespace is the action's type, whereas getInterfaces uses the action's name.
		return distinct(d -> d.getAction() == null ? null : d.getAction().getType());
	}

	/** The id of the message before the given one in its sequence (serialization context), or null. */
	public static String getPredecessorMessageId(String messageId, String direction) {
		// Any failure in this block is traced, and the method then returns null. That includes a
		// direction text that MessageDirection.valueOf rejects.
		try {
			MessageData data = APIAccessFactory.getAPIAccess().getMessageAccess().getMessageData(
					new MessageKey(messageId, MessageDirection.valueOf(direction)));
			// A message without a serialization context belongs to no sequence, so it can have no
			// predecessor.
			if (data == null || data.getSerializationContext() == null || data.getSerializationContext().length() == 0) {
				return null;
			}
			// sequence returns every stored message of the context, including this one. For a
			// message numbered 5, the id of the message numbered 4 is returned; if number 4 is not
			// stored, the loop ends and the method returns null.
			for (MessageData other : sequence(data)) {
				if (other.getSequenceNumber() == data.getSequenceNumber() - 1) {
					return other.getMessageKey().getMessageId();
				}
			}
		} catch (Exception e) {
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return null;
	}

	/** The messages of the given keys, at most messageCount of them. */
	public static SAP_ITSAMXIAdapterMessageList getMessagesByKeys(SAP_ITSAMXIAdapterMessageKey[] messageKeys, long messageCount,
			boolean archive) {
		List<MessageData> found = new ArrayList<MessageData>();
		// The count is checked before each read, and keys whose message is not found add nothing.
		// For example, keys a, b and c with messageCount 2 and b missing read all three keys and
		// return a and c. A null array, or a count of 0 or less, gives an empty list.
		for (int i = 0; messageKeys != null && i < messageKeys.length && found.size() < messageCount; i++) {
			// The direction must be a name that MessageDirection.valueOf accepts. This conversion
			// runs outside add's try block, so a rejected name throws out of this method.
			add(found, new MessageKey(messageKeys[i].getMessageID(), MessageDirection.valueOf(messageKeys[i].getDirection())), archive);
		}
		return map(found, archive);
	}

	/** The messages of the given keys, each followed by the later messages of its sequence. */
	public static SAP_ITSAMXIAdapterMessageList getMessagesWithSuccessors(String[] messageKeys, boolean archive, int maxMessageCount) {
		List<MessageData> found = new ArrayList<MessageData>();
		for (int i = 0; messageKeys != null && i < messageKeys.length; i++) {
			// parseMessageKey throws IllegalArgumentException for text that is not of the form
			// id\direction, and nothing here catches it.
			MessageData data = add(found, AFWMessageKey.parseMessageKey(messageKeys[i]).getMSMessageKey(), archive);
			// Only live messages are expanded: for archived messages the sequence lookup is
			// skipped. Each key's later messages are appended right after it, in store order.
			if (data != null && !archive && data.getSerializationContext() != null && data.getSerializationContext().length() > 0) {
				try {
					for (MessageData other : sequence(data)) {
						if (other.getSequenceNumber() > data.getSequenceNumber()) {
							found.add(other);
						}
					}
				} catch (Exception e) {
					location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
				}
			}
		}
		// The cap is applied only after every read has finished. For example, 3 keys with 4 later
		// messages each collect 15 entries, and a maxMessageCount of 10 keeps the first 10.
		return map(found.size() > maxMessageCount ? found.subList(0, maxMessageCount) : found, archive);
	}

	/** The messages with one of the ids, reference ids or correlation ids that match the filter. */
	public static SAP_ITSAMXIAdapterMessageList getMessagesByIDs(String[] messageIds, String[] referenceIds, String[] correlationIds,
			boolean archive, SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messagecount) {
		List<MessageData> found = new ArrayList<MessageData>();
		try {
			// Only the time window goes into the store query. Message, reference and correlation
			// ids are matched in memory against every message in the window.
			MessageDataFilter filter = APIAccessFactory.getAPIAccess().getMessageAccess().createMessageDataFilter();
			if (adapterFilter != null) {
				// The Date bounds are converted to java.sql.Timestamp with the same millisecond
				// value, and null bounds are passed on as null.
				filter.setStartDate(adapterFilter.getFromTime() == null ? null : new java.sql.Timestamp(adapterFilter.getFromTime().getTime()));
				filter.setEndDate(adapterFilter.getToTime() == null ? null : new java.sql.Timestamp(adapterFilter.getToTime().getTime()));
			}
			for (MessageData data : APIAccessFactory.getAPIAccess().getMessageAccess().getMonitorData(filter).getMessageData()) {
				// A message matches when any one of the three arrays holds its value, and a null
				// array matches nothing. Once the cap is reached, later messages are skipped, but
				// the loop still walks the whole result.
				if (found.size() < messagecount && (contains(messageIds, data.getMessageKey().getMessageId())
						|| contains(referenceIds, data.getRefToMsgID()) || contains(correlationIds, data.getCorrelationID()))) {
					found.add(data);
				}
			}
		} catch (Exception e) {
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return map(found, archive);
	}

	/**
	 * Same search with no time window and no limit on the count.
	 */
	public static SAP_ITSAMXIAdapterMessageList getMessagesByIDs(String[] messageIds, String[] referenceIds, String[] correlationIds,
			boolean archive) {
		return getMessagesByIDs(messageIds, referenceIds, correlationIds, archive, null, Long.MAX_VALUE);
	}

	/** The message-monitoring bean's filter for the MBean's filter. */
	protected static AdapterFilter mapToXIFilter(SAP_ITSAMXIAdapterMessageFilter filter) {
		// Copies the filter field by field.
		AdapterFilter f = new AdapterFilter();
		f.setMessageIDs(filter.getMessageIDs());
		f.setReferenceIDs(filter.getReferenceIDs());
		f.setFromTime(filter.getFromTime());
		f.setToTime(filter.getToTime());
		f.setDateType(filter.getDateType());
		f.setStatuses(filter.getStatus());
		// The flag becomes true only for the text "true" in any letter case; null or any other
		// text gives false.
		f.setOnlyFaultyMessages("true".equalsIgnoreCase(filter.getOnlyFaultyMessages()));
		f.setDirection(filter.getDirection());
		// party keeps null as null and copies agency, schema and name in that order.
		f.setSenderParty(party(filter.getSenderParty()));
		f.setReceiverParty(party(filter.getReceiverParty()));
		f.setSenderName(filter.getSenderName());
		f.setReceiverName(filter.getReceiverName());
		SAP_ITSAMXIMessageInterface messageInterface = filter.getMessInterface();
		if (messageInterface != null) {
			// MessageInterface takes the namespace first, then the name.
			f.setInterface(new MessageInterface(messageInterface.getNamespace(), messageInterface.getName()));
		}
		f.setConnectionName(filter.getConnectionName());
		f.setConversationID(filter.getConversationID());
		f.setSerializationContext(filter.getSerializationContext());
		f.setErrorCategory(filter.getErrorCategory());
		f.setErrorCode(filter.getErrorCode());
		return f;
	}

	/**
	 * Reduces each hit of a bean search to its MessageData and maps the list with archive set to
	 * false.
	 */
	protected static SAP_ITSAMXIAdapterMessageList mapMessageList(MessageSearchReturnValue searchReturnValue) {
		List<MessageData> found = new ArrayList<MessageData>();
		for (AdapterFrameworkData data : searchReturnValue.getList()) {
			found.add(data.getMessageData());
		}
		return map(found, false);
	}

	private static MessageParty party(SAP_ITSAMXIMessageParty party) {
		return party == null ? null : new MessageParty(party.getAgency(), party.getSchema(), party.getName());
	}

	/**
	 * Produces one composite entry per message, in list order. Each entry's key is then
	 * overwritten with the AFWMessageKey text id\DIRECTION, which parseMessageKey can read back.
	 */
	private static SAP_ITSAMXIAdapterMessageList map(List<MessageData> messages, boolean archive) {
		SAP_ITSAMXIAdapterMessageData[] data = new SAP_ITSAMXIAdapterMessageData[messages.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = MapToSAP_ITSAMXIAdapterMessageData.mapMessageDataForLeadingMessage(messages.get(i), null, archive);
			data[i].setMessageKey(new AFWMessageKey(messages.get(i).getMessageKey()).toString());
		}
		SAP_ITSAMXIAdapterMessageList list = new SAP_ITSAMXIAdapterMessageList();
		list.setMessageData(data);
		return list;
	}

	/**
	 * Reads from the archive or the live store, and appends the result only when a message was
	 * found. The data is returned so that the caller can go on to its sequence. On failure the
	 * error is traced and null is returned, exactly as for a missing message.
	 */
	private static MessageData add(List<MessageData> found, MessageKey key, boolean archive) {
		try {
			MessageData data = archive ? APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageData(key)
					: APIAccessFactory.getAPIAccess().getMessageAccess().getMessageData(key);
			if (data != null) {
				found.add(data);
			}
			return data;
		} catch (Exception e) {
			location.traceThrowableT(Severity.ERROR, "Reading message " + key + " failed: " + e.getMessage(), e);
			return null;
		}
	}

	/** The stored messages of the message's sequence. */
	private static List<MessageData> sequence(MessageData data) throws Exception {
		// The cast is needed for setSerializationContext. If the store hands out another filter
		// type, the ClassCastException reaches the callers' catch blocks.
		MessageBeanFilter filter = (MessageBeanFilter) APIAccessFactory.getAPIAccess().getMessageAccess().createMessageDataFilter();
		filter.setSerializationContext(data.getSerializationContext());
		return APIAccessFactory.getAPIAccess().getMessageAccess().getMonitorData(filter).getMessageData();
	}

	private static boolean contains(String[] values, String value) {
		// Returns false when either the array or the value is null; otherwise it does a linear
		// search.
		return values != null && value != null && Arrays.asList(values).contains(value);
	}

	/**
	 * The TreeSet sorts the values and drops duplicates. If the scan fails partway, the values
	 * gathered so far are returned, which may be an empty array.
	 */
	private static String[] distinct(Function<MessageData, String> value) {
		Set<String> values = new TreeSet<String>();
		try {
			for (MessageData data : APIAccessFactory.getAPIAccess().getMessageAccess()
					.getMonitorData(APIAccessFactory.getAPIAccess().getMessageAccess().createMessageDataFilter()).getMessageData()) {
				String v = value.apply(data);
				if (v != null && v.length() > 0) {
					values.add(v);
				}
			}
		} catch (Exception e) {
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return values.toArray(new String[values.size()]);
	}
}
