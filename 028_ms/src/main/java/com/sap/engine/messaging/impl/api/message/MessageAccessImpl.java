/*
 * Exposes message search and detail for the API. Searches go through a MessageBeanFilter to the
 * store's database beans. Single lookups go to the store's message and bean by key, and store
 * errors are rewrapped as MessageAccessException with the key. Detail with payload combines both
 * lookups behind a dynamic proxy. Sequence lookup reuses the search. Resend and retry are handed
 * to the administration class, and audit log entries are copied between messages through the audit
 * log manager.
 */
package com.sap.engine.messaging.impl.api.message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageAccessException;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.message.MessageDataFilter;
import com.sap.engine.interfaces.messaging.api.message.MessageDataWithPayload;
import com.sap.engine.interfaces.messaging.api.message.MonitorData;
import com.sap.engine.interfaces.messaging.api.message.SequenceInfo;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.messaging.impl.MSAdminImpl;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;

/**
 * Message search and detail of the API: reads what the message store keeps (database and memory),
 * and restarts a message through the messaging system's administration.
 */
public class MessageAccessImpl implements MessageAccess {

    public MessageDataFilter createMessageDataFilter() {
        // no condition (direction 0: both), all rows, by the time sent or received
        return new MessageBeanFilter(null, null, null, null, 0, null, null, null, null, null, null, null, null,
                MessageBeanFilter.SENT_RECV_DATE, null, null, 0, Integer.MAX_VALUE / 2, 0);
    }

    /**
     * Any failure, including a filter that fails the cast to MessageBeanFilter, is wrapped in a
     * MessageAccessException.
     */
    public MonitorData getMonitorData(MessageDataFilter filter) throws MessageAccessException {
        final LinkedList<MessageData> data = new LinkedList<MessageData>();
        try {
            for (Object bean : MessageStore.getInstance().getDatabaseMessageBeans((MessageBeanFilter) filter)) {
                data.add((MessageData) bean);
            }
        } catch (Exception e) {
            throw new MessageAccessException("Reading the messages failed: " + e, e);
        }
        // The list is filled once, and every call to getMessageData returns that same list.
        return new MonitorData() {
            public LinkedList<MessageData> getMessageData() {
                return data;
            }
        };
    }

    public Message getMessage(MessageKey messageKey) throws MessageAccessException {
        try {
            return MessageStore.getInstance().getMessage(messageKey);
        } catch (MessagingException e) {
            throw new MessageAccessException("Reading message " + messageKey + " failed: " + e.getMessage(), e);
        }
    }

    public MessageData getMessageData(MessageKey messageKey) throws MessageAccessException {
        try {
            return MessageStore.getInstance().getMessageBean(messageKey);
        } catch (MessagingException e) {
            throw new MessageAccessException("Reading message " + messageKey + " failed: " + e.getMessage(), e);
        }
    }

    /** The message data, with the content of the message's main payload. */
    public MessageDataWithPayload getMessageDataWithPayload(MessageKey messageKey) throws MessageAccessException {
        final MessageData data = getMessageData(messageKey);
        // A missing bean gives null before the full message is read for its payload.
        if (data == null) {
            return null;
        }
        Payload payload = getMessage(messageKey).getMainPayload();
        // The payload content is read once here, so the proxy answers later calls from this array.
        final byte[] content = payload != null ? payload.getContent() : null;
        // The proxy answers getPayloadBytes itself and forwards every other call to the bean by
        // reflection. Forwarded calls include equals, hashCode and toString.
        return (MessageDataWithPayload) Proxy.newProxyInstance(MessageDataWithPayload.class.getClassLoader(),
                new Class[] { MessageDataWithPayload.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getPayloadBytes")) {
                        return content;
                    }
                    try {
                        return method.invoke(data, args);
                    } catch (InvocationTargetException e) {
                        // The cause is unwrapped so that callers see the bean's own exception and
                        // not the reflection wrapper.
                        throw e.getCause();
                    }
                });
    }

    /** The message of the sequence (serialization context) with the given number. */
    public SequenceInfo getSequenceInfoForMessage(SerializationContext serializationContext, long sequenceNumber)
            throws MessageAccessException {
        // The default filter has no conditions and covers both directions and all rows. Only the
        // serialization context is set on it, so the sequence number is matched in the loop below.
        MessageBeanFilter filter = (MessageBeanFilter) createMessageDataFilter();
        filter.setSerializationContext(serializationContext.getContextValue());
        for (Iterator it = getMonitorData(filter).getMessageData().iterator(); it.hasNext();) {
            final MessageBean bean = (MessageBean) it.next();
            // The first bean with the number wins. If no bean matches, null is returned.
            if (bean.getSequenceNumber() == sequenceNumber) {
                return new SequenceInfo() {
                    public MessageKey getMessageKey() {
                        return bean.getMessageKey();
                    }

                    public MessageStatus getMessageStatus() {
                        return bean.getStatus();
                    }
                };
            }
        }
        return null;
    }

    /**
     * Resend and retry take the same path: both call retryMessage on a new administration object.
     */
    public void resendMessage(MessageKey messageKey) throws MessagingException {
        new MSAdminImpl().retryMessage(messageKey);
    }

    public void retryMessage(MessageKey messageKey) throws MessagingException {
        new MSAdminImpl().retryMessage(messageKey);
    }

    /** The audit log entries of one message are written for each of the others. */
    public void copyAuditLogEntries(MessageKey source, List<MessageKey> targets) throws MessagingException {
        List entries;
        try {
            // Only an SQLException from reading is wrapped here. The entries are read once for all
            // targets.
            entries = AuditLogManager.getInstance().getAuditEntryList(new AuditMessageKey(source));
        } catch (java.sql.SQLException e) {
            throw new MessagingException("Reading the audit log of " + source + " failed: " + e.getMessage(), e);
        }
        // Each target gets every source entry in the source's order, rewritten with the entry's
        // status, text key and parameters. An empty target list writes nothing.
        for (MessageKey target : targets) {
            for (Object o : entries) {
                AuditLogEntry entry = (AuditLogEntry) o;
                AuditLogManager.getInstance().writeEntry(new AuditMessageKey(target), entry.getStatus(), entry.getTextKey(),
                        entry.getParams(), true);
            }
        }
    }
}
