/*
 * Adapts the generic monitoring bean to the adapter framework by delegating to one
 * AdapterMessageMonitoringBean instance. getMessageList converts the generic MessageFilter into an
 * AdapterFilter, runs the search and reduces each hit to its sender service, receiver service and
 * key. getLogEntries reads the audit log through AuditLogManager, and getMessageBytes delegates to
 * the search bean. Exceptions from the ws package are rethrown as the api exceptions of the same
 * name, keeping only their text. Keys are exchanged in the AFWMessageKey form id\DIRECTION.
 */
package com.sap.aii.mdt.server.adapterframework;

import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.aii.mdt.api.data.AdapterFrameworkData;
import com.sap.aii.mdt.api.data.AuditLogEntryData;
import com.sap.aii.mdt.api.data.MessageDataImpl;
import com.sap.aii.mdt.api.data.MessageFilter;
import com.sap.aii.mdt.api.data.MessageList;
import com.sap.aii.mdt.api.data.MetaData;
import com.sap.aii.mdt.api.exceptions.InvalidKeyException;
import com.sap.aii.mdt.api.exceptions.OperationFailedException;
import com.sap.aii.mdt.api.server.MessageMonitoringBean;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFilter;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringBean;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;

import java.util.ArrayList;

/**
 * The adapter framework's message-monitoring bean (AFMessageMonitoringBean, home
 * AdapterFrameworkHome): lists messages, their audit log and their content through the messaging
 * system, as the search bean AdapterMessageMonitoringBean does.
 */
public class AFMessageMonitoringBean extends MessageMonitoringBean {

	private static final long serialVersionUID = 1L;

	private final AdapterMessageMonitoringBean search = new AdapterMessageMonitoringBean();

	protected MetaData getStandardMetaData() {
		// Pairs the data class this bean returns with the filter class it accepts.
		return new MetaData(AdapterFrameworkData.class, MessageFilter.class);
	}

	protected MessageFilter convertKeyToFilter(String messageKey) {
		MessageFilter filter = new MessageFilter();
		// Only the id goes into the filter and the key's direction is dropped.
		filter.setMessageIDs(new String[] { AFWMessageKey.parseMessageKey(messageKey).getMSMessageKey().getMessageId() });
		return filter;
	}

	/**
	 * Only message ids, sender and receiver names, the time range and the faulty flag are carried
	 * over into the search filter.
	 */
	protected MessageList getMessageList(MessageFilter filter, int maxMessages) throws OperationFailedException {
		AdapterFilter f = new AdapterFilter();
		f.setMessageIDs(filter.getMessageIDs());
		f.setSenderName(filter.getSenderName());
		f.setReceiverName(filter.getReceiverName());
		// The generic filter wraps each time in an object, and getValue unwraps it to the Date
		// that AdapterFilter holds.
		f.setFromTime(filter.getFromTime() == null ? null : filter.getFromTime().getValue());
		f.setToTime(filter.getToTime() == null ? null : filter.getToTime().getValue());
		f.setOnlyFaultyMessages(filter.isOnlyFaultyMessages());
		MessageList list = new MessageList();
		try {
			for (com.sap.aii.mdt.server.adapterframework.ws.AdapterFrameworkData found : search.getMessageList(f, maxMessages).getList()) {
				MessageData d = found.getMessageData();
				// MessageDataImpl takes 26 positional arguments. Only the 4th (sender service),
				// the 7th (receiver service) and the 16th (key text) are filled here.
				list.addMessage(new MessageDataImpl(null, null, null, d.getFromService() == null ? null : d.getFromService().getName(),
						null, null, d.getToService() == null ? null : d.getToService().getName(), null, null, null, null, null, null,
						null, null, new AFWMessageKey(d.getMessageKey()).toString(), null, null, null, null, null, null, null, null,
						null, null));
			}
		} catch (com.sap.aii.mdt.server.adapterframework.ws.OperationFailedException e) {
			// The exception is rebuilt from its message alone, so the original cause is not
			// attached.
			throw new OperationFailedException(e.getMessage());
		}
		return list;
	}

	/** The audit log of the message, oldest entry first. */
	public ArrayList getLogEntries(String messageKey, String archive) throws OperationFailedException {
		ArrayList entries = new ArrayList();
		try {
			// The list is raw, so each entry is cast to AuditLogEntry. Any failure here becomes an
			// OperationFailedException naming the key, whether it comes from a malformed key or
			// from reading the log.
			for (Object o : AuditLogManager.getInstance().getAuditEntryList(
					new AuditMessageKey(AFWMessageKey.parseMessageKey(messageKey).getMSMessageKey()))) {
				AuditLogEntry e = (AuditLogEntry) o;
				entries.add(new AuditLogEntryData(e.getTimestamp(), e.getStatus().toString(), e.getTextKey(), e.getParams()));
			}
		} catch (Exception e) {
			throw new OperationFailedException("Reading the audit log of " + messageKey + " failed: " + e.getMessage());
		}
		return entries;
	}

	/** The content of the message's main payload (the message has no versions). */
	public byte[] getMessageBytes(String messageKey, int version) throws InvalidKeyException, OperationFailedException {
		try {
			// The version is ignored, and the content always comes from the live store, never from
			// the archive.
			return search.getMessageBytes(messageKey, false);
		} catch (com.sap.aii.mdt.server.adapterframework.ws.InvalidKeyException e) {
			// The new exception carries only the key text, not the original message.
			throw new InvalidKeyException(messageKey);
		} catch (com.sap.aii.mdt.server.adapterframework.ws.OperationFailedException e) {
			throw new OperationFailedException(e.getMessage());
		}
	}
}
