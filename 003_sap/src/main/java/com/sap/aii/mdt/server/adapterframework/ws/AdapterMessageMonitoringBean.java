/*
 * Session bean with empty lifecycle methods and no instance state. Every operation goes through
 * the messaging system's APIAccess, obtained by api(), or through its administration from
 * MSAdminFactory. A search builds a MessageBeanFilter with toStoreFilter for the conditions the
 * store takes as single values, runs the store query, and then rechecks each result in memory for
 * multiple ids, the key set and indexed business attributes until the cap is reached.
 * getMessageBytes checks the logged-on user's payload permission before loading the message. Keys
 * are parsed by parse, which turns any key format failure into InvalidKeyException.
 */
package com.sap.aii.mdt.server.adapterframework.ws;

import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.mdt.api.data.MessageDataImpl;
import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.aii.mdt.server.adapterframework.AFWMessageKey;
import com.sap.aii.mdt.util.MonitoringPermissionChecker;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.MSAdminFactory;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The adapter framework's message-monitoring bean (localejbs/AdapterMessageMonitoringBean): searches
 * the messages the messaging system stores, hands out their content to users with the payload
 * permission and resends, cancels and fails them through the messaging system's administration.
 */
public class AdapterMessageMonitoringBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** The status names a filter may give, with the messaging system's status code of each. */
	private static final String[][] STATUS_NAMES = { { "toBeDelivered", "TBDL" }, { "delivering", "DLNG" },
			{ "delivered", "DLVD" }, { "systemError", "NDLV" }, { "canceled", "FAIL" }, { "waiting", "WAIT" },
			{ "holding", "HOLD" } };

	/**
	 * The bean holds no fields, so there is nothing to set up, keep or release in these lifecycle
	 * methods.
	 */
	public void ejbCreate() {
	}

	public void setSessionContext(SessionContext context) {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public MessageSearchReturnValue getMessageList(AdapterFilter filter, int maxMessages) throws OperationFailedException {
		// No key restriction and no attributes; a maxMessages of 0 or less means no cap.
		return getUserDefinedSearchMessages(filter, null, maxMessages, null, null);
	}

	/**
	 * The messages matching the filter, restricted to the given keys if any, and to those whose
	 * indexed attributes match all ("AND") or any (otherwise) of the given attributes.
	 */
	public MessageSearchReturnValue getUserDefinedSearchMessages(AdapterFilter filter, Set<MessageKey> matchKeys,
			Integer maxMessages, BusinessAttribute[] attributes, String logicalOperation) throws OperationFailedException {
		List<AdapterFrameworkData> found = new ArrayList<AdapterFrameworkData>();
		// A null or non-positive cap becomes Integer.MAX_VALUE. For example, 0 returns every
		// match, while 50 returns the first 50 in store order.
		int max = maxMessages == null || maxMessages.intValue() <= 0 ? Integer.MAX_VALUE : maxMessages.intValue();
		try {
			for (Object o : api().getMessageAccess().getMonitorData(toStoreFilter(filter)).getMessageData()) {
				MessageData data = (MessageData) o;
				// The cap is tested first. Once the list is full, later messages skip the
				// attribute check, which would otherwise cost a search-facade call per message.
				if (found.size() < max && matches(filter, data) && (matchKeys == null || matchKeys.contains(data.getMessageKey()))
						&& matches(data.getMessageKey(), attributes, "AND".equalsIgnoreCase(logicalOperation))) {
					found.add(new AdapterFrameworkData(data));
				}
			}
		} catch (Exception e) {
			// Every failure, including a rejected status name or a failed filter cast, becomes an
			// OperationFailedException that keeps the cause.
			throw new OperationFailedException("The message search failed: " + e.getMessage(), e);
		}
		return new MessageSearchReturnValue(found.toArray(new AdapterFrameworkData[found.size()]));
	}

	private static MessageBeanFilter toStoreFilter(AdapterFilter filter) throws Exception {
		MessageBeanFilter f = (MessageBeanFilter) api().getMessageAccess().createMessageDataFilter();
		// For example, ids [a] narrow the store query to a, whereas [a, b] leave the query open
		// and matches(filter, data) checks both ids afterwards.
		if (filter.getMessageIDs() != null && filter.getMessageIDs().length == 1) {
			f.setMessageId(filter.getMessageIDs()[0]);
		}
		if (filter.getReferenceIDs() != null && filter.getReferenceIDs().length == 1) {
			f.setRefToMsgId(filter.getReferenceIDs()[0]);
		}
		f.setConversationId(filter.getConversationID());
		f.setSerializationContext(filter.getSerializationContext());
		f.setErrorCategory(filter.getErrorCategory());
		f.setErrorCode(filter.getErrorCode());
		if (!isEmpty(filter.getConnectionName())) {
			f.setConnection(new LinkedList<String>(Collections.singletonList(filter.getConnectionName())));
		}
		LinkedList<String> statuses = statusCodes(filter);
		// An empty status list is passed as null.
		f.setStatus(statuses.isEmpty() ? null : statuses);
		f.setDirection("INBOUND".equalsIgnoreCase(filter.getDirection()) ? MessageBeanFilter.INBOUND
				: "OUTBOUND".equalsIgnoreCase(filter.getDirection()) ? MessageBeanFilter.OUTBOUND : 0);
		MessageParty from = filter.getSenderParty();
		MessageParty to = filter.getReceiverParty();
		// Only party names are used here.
		f.setFromParty(from == null || isEmpty(from.getName()) ? null : new Party(from.getName()));
		f.setToParty(to == null || isEmpty(to.getName()) ? null : new Party(to.getName()));
		f.setFromService(isEmpty(filter.getSenderName()) ? null : new Service(filter.getSenderName()));
		f.setToService(isEmpty(filter.getReceiverName()) ? null : new Service(filter.getReceiverName()));
		MessageInterface action = filter.getInterface();
		if (action != null && !isEmpty(action.getName())) {
			// Action takes the name first, then the namespace.
			f.setAction(new Action(action.getName(), action.getNamespace() == null ? "" : action.getNamespace()));
		}
		f.setDateType(filter.getDateType() <= 0 ? MessageBeanFilter.SENT_RECV_DATE : filter.getDateType());
		f.setStartDate(filter.getFromTime());
		f.setEndDate(filter.getToTime());
		return f;
	}

	/** The status codes the filter asks for: its status, its statuses, and NDLV for only faulty messages. */
	private static LinkedList<String> statusCodes(AdapterFilter filter) {
		// The LinkedHashSet keeps the order in which names are first seen and drops repeated text.
		// For example, status "waiting", statuses ["holding"] and the faulty flag give the codes
		// WAIT, HOLD and NDLV.
		Set<String> names = new LinkedHashSet<String>();
		if (!isEmpty(filter.getStatus())) {
			names.add(filter.getStatus());
		}
		if (filter.getStatuses() != null) {
			names.addAll(Arrays.asList(filter.getStatuses()));
		}
		if (filter.getOnlyFaultyMessages()) {
			names.add("NDLV");
		}
		LinkedList<String> codes = new LinkedList<String>();
		for (String name : names) {
			String code = name;
			// The comparison ignores letter case, and the loop has no break; because the table's
			// names are distinct, at most one entry matches.
			for (String[] known : STATUS_NAMES) {
				if (known[0].equalsIgnoreCase(name)) {
					code = known[1];
				}
			}
			codes.add(MessageStatus.valueOf(code).toString());
		}
		return codes;
	}

	/** The conditions the store's query takes one value of only: message and reference ids. */
	private static boolean matches(AdapterFilter filter, MessageData data) {
		String[] ids = filter.getMessageIDs();
		String[] refs = filter.getReferenceIDs();
		// A single value or none passes here, because toStoreFilter has already applied it in the
		// query. With several reference ids, a message without a reference id never matches.
		return (ids == null || ids.length <= 1 || Arrays.asList(ids).contains(data.getMessageKey().getMessageId()))
				&& (refs == null || refs.length <= 1 || Arrays.asList(refs).contains(data.getRefToMsgID()));
	}

	private static boolean matches(MessageKey key, BusinessAttribute[] attributes, boolean all) {
		if (attributes == null || attributes.length == 0) {
			return true;
		}
		// Each call asks the search facade for the message's indexed attributes; a null answer
		// means no attribute can match.
		IndexDataAttribute[] indexed = FacadeFactory.getSearchFacade().getDataAttributes(key);
		int matching = 0;
		for (BusinessAttribute wanted : attributes) {
			for (int i = 0; indexed != null && i < indexed.length; i++) {
				// Names and values are compared exactly. The break counts each wanted attribute at
				// most once. For example, wanted A=1 and B=2 against an index holding only A=1
				// gives 1 match: false for AND, true otherwise.
				if (indexed[i].getName().equals(wanted.getName()) && indexed[i].getValue().equals(wanted.getValue())) {
					matching++;
					break;
				}
			}
		}
		return all ? matching == attributes.length : matching > 0;
	}

	/**
	 * The content of the message's main payload. A user logged on to the calling thread needs the
	 * monitoring permission for the payload of this message.
	 */
	public byte[] getMessageBytes(String messageKey, boolean archive) throws InvalidKeyException, OperationFailedException {
		// Parsing comes first, so a malformed key fails with InvalidKeyException before the store
		// is touched.
		MessageKey key = parse(messageKey);
		try {
			MessageData data = archive ? api().getArchiveAccess().getArchivedMessageData(key) : api().getMessageAccess().getMessageData(key);
			if (data == null) {
				throw new InvalidKeyException("No message " + messageKey);
			}
			IUser user = UMFactory.getAuthenticator().getLoggedInUser();
			// The permission is checked against the party, service and interface data that
			// permissionData builds.
			if (user != null && !MonitoringPermissionChecker.hasPermission(user, permissionData(data), MonitoringPermissionChecker.PAYLOAD_ACTION)) {
				throw new OperationFailedException("User " + user.getName() + " has no permission to display the payload of message " + messageKey);
			}
			// The full message is read a second time, in addition to its data, to reach the main
			// payload. Without a main payload, the method returns null.
			Payload payload = (archive ? api().getArchiveAccess().getArchivedMessage(key) : api().getMessageAccess().getMessage(key)).getMainPayload();
			return payload == null ? null : payload.getContent();
		} catch (InvalidKeyException | OperationFailedException e) {
			throw e;
		} catch (Exception e) {
			throw new OperationFailedException("Reading message " + messageKey + " failed: " + e.getMessage(), e);
		}
	}

	/** The attributes of the message that a monitoring permission restricts on. */
	private static MessageDataImpl permissionData(MessageData data) {
		Action action = data.getAction();
		// MessageInterface takes the namespace first, which here is the action's type. The same
		// interface is used in both the sender and the receiver slot.
		MessageInterface messageInterface = new MessageInterface(action == null ? null : action.getType(), action == null ? null : action.getName());
		return new MessageDataImpl(null, null, party(data.getFromParty()), name(data.getFromService()), messageInterface,
				party(data.getToParty()), name(data.getToService()), messageInterface, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null);
	}

	private static MessageParty party(Party party) {
		// A missing party becomes an empty MessageParty rather than null. The party's type goes
		// into the first (agency) slot, and the schema stays null.
		return party == null ? new MessageParty() : new MessageParty(party.getType(), null, party.getName());
	}

	private static String name(Service service) {
		return service == null ? null : service.getName();
	}

	/** Restarts each message (the messaging system retries a message in error or waiting). */
	public AdminActionResultMap resendMessagesWithVerification(String[] messageKeys, boolean skipValidation, boolean skipBlacklisted)
			throws InvalidKeyException, OperationFailedException {
		AdminActionResultMap results = new AdminActionResultMap();
		// A malformed key throws InvalidKeyException out of the loop, after earlier keys have
		// already been restarted. Any other failure is recorded as an ERROR result for that key,
		// and the loop goes on.
		for (String messageKey : messageKeys) {
			try {
				MSAdminFactory.getMSAdmin().retryMessage(parse(messageKey));
				results.putResult(messageKey, new AdminActionResult(true, "OK", "Message " + messageKey + " restarted"));
			} catch (InvalidKeyException e) {
				throw e;
			} catch (Exception e) {
				results.putResult(messageKey, new AdminActionResult(false, "ERROR", e.getMessage()));
			}
		}
		return results;
	}

	/** Cancels each message: the messaging system sets it to failed and delivers it no more. */
	public AdminActionResultMap cancelMessages(String[] messageKeys) throws InvalidKeyException, OperationFailedException {
		AdminActionResultMap results = new AdminActionResultMap();
		for (String messageKey : messageKeys) {
			// As in the resend loop, a malformed key stops the loop, and earlier keys stay
			// canceled.
			AdminActionResult result = fail(parse(messageKey), messageKey);
			results.putResult(messageKey, result);
		}
		return results;
	}

	public AdminActionResult failEoioMessage(String messageKey, boolean retriggerSuccessor) throws OperationFailedException {
		try {
			return fail(parse(messageKey), messageKey);
		} catch (InvalidKeyException e) {
			// This method does not declare InvalidKeyException, so a malformed key is wrapped in
			// an OperationFailedException.
			throw new OperationFailedException(e.getMessage(), e);
		}
	}

	/**
	 * Never throws: any failure from the administration becomes a negative result carrying the
	 * error text.
	 */
	private static AdminActionResult fail(MessageKey key, String messageKey) {
		try {
			MSAdminFactory.getMSAdmin().failMessage(key);
			return new AdminActionResult(true, "OK", "Message " + messageKey + " canceled");
		} catch (Exception e) {
			return new AdminActionResult(false, "ERROR", e.getMessage());
		}
	}

	/** The messaging system removes messages by its retention jobs only, not one by one. */
	public AdminActionResultMap deleteMessage(String messageKey) throws OperationFailedException {
		throw new OperationFailedException("The messaging system deletes messages through its retention jobs only");
	}

	/** The messaging system has no copy of a message under a new id. */
	public AdminActionResultMap copySuccessfulMessages(String[] messageKeys, boolean triggerRestart, boolean archive)
			throws InvalidKeyException, OperationFailedException {
		throw new OperationFailedException("The messaging system does not copy messages");
	}

	/** The sender and receiver parties of the stored messages. */
	public MessageParty[] getParties() throws OperationFailedException {
		// The TreeSet sorts the names and merges a party that appears as both sender and receiver.
		// Each returned party carries only a name.
		Set<String> names = new TreeSet<String>();
		for (MessageData data : all()) {
			addName(names, data.getFromParty() == null ? null : data.getFromParty().getName());
			addName(names, data.getToParty() == null ? null : data.getToParty().getName());
		}
		List<MessageParty> parties = new ArrayList<MessageParty>();
		for (String name : names) {
			parties.add(new MessageParty(null, null, name));
		}
		return parties.toArray(new MessageParty[parties.size()]);
	}

	/** The interfaces of the stored messages. */
	public MessageInterface[] getInterfaces() throws OperationFailedException {
		Set<String> seen = new TreeSet<String>();
		List<MessageInterface> interfaces = new ArrayList<MessageInterface>();
		for (MessageData data : all()) {
			Action a = data.getAction();
			// The seen set holds type|name to drop repeats. The result keeps the order of first
			// occurrence in the store rather than a sorted order.
			if (a != null && !isEmpty(a.getName()) && seen.add(a.getType() + "|" + a.getName())) {
				interfaces.add(new MessageInterface(a.getType(), a.getName()));
			}
		}
		return interfaces.toArray(new MessageInterface[interfaces.size()]);
	}

	/** The sender and receiver services of the stored messages. */
	public String[] getServices() throws OperationFailedException {
		Set<String> names = new TreeSet<String>();
		for (MessageData data : all()) {
			addName(names, name(data.getFromService()));
			addName(names, name(data.getToService()));
		}
		return names.toArray(new String[names.size()]);
	}

	/** The connections (protocols) the messaging system supports. */
	public String[] getConnections() throws OperationFailedException {
		try {
			return api().getSupportedProtocols();
		} catch (Exception e) {
			throw new OperationFailedException(e.getMessage(), e);
		}
	}

	/** Contact details of parties come from the partner directory of the B2B add-on, which this engine has not. */
	public List<ContactDetails> getContactDetailsList(String party) {
		return Collections.emptyList();
	}

	private static List<MessageData> all() throws OperationFailedException {
		try {
			// An unrestricted filter, so every stored message is returned; any failure is wrapped
			// in OperationFailedException with its cause.
			return api().getMessageAccess().getMonitorData(api().getMessageAccess().createMessageDataFilter()).getMessageData();
		} catch (Exception e) {
			throw new OperationFailedException("Reading the messages failed: " + e.getMessage(), e);
		}
	}

	private static void addName(Set<String> names, String name) {
		if (!isEmpty(name)) {
			names.add(name);
		}
	}

	private static MessageKey parse(String messageKey) throws InvalidKeyException {
		try {
			// parseMessageKey fails with IllegalArgumentException when there is no separator or
			// the direction is unknown. That failure, like any other runtime exception here,
			// becomes an InvalidKeyException with the same text.
			return AFWMessageKey.parseMessageKey(messageKey).getMSMessageKey();
		} catch (RuntimeException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static APIAccess api() throws Exception {
		// Looked up again on every call; nothing is cached.
		return APIAccessFactory.getAPIAccess();
	}
}
