/*
 * Stores each logged message as Java-serialized bytes keyed by its message id, its direction as
 * text and a location, and reads them back by deserializing. log serializes first and then deletes
 * and inserts on one database connection, while the readers either fetch one row's bytes through
 * read or list a message's locations with their byte sizes through logSizes. getMessageData joins
 * those log sizes with the bean that MessageStore holds for the key. Every public call opens and
 * closes its own connection, and any failure reaches the caller as a MessagingException naming the
 * key and location.
 */
package com.sap.engine.messaging.impl.api.logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogInfo;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.api.logger.MessageLoggerAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.MessagingSystem;

/**
 * The message log: a message as it is at a location (a processing step) is kept in the table
 * BC_MSG_LOG of the messaging system's database, one row per message, direction and location; a
 * later log at the same location replaces the row. Read back through MessageLoggerAccess.
 */
public class MessageLoggerImpl implements MessageLogger, MessageLoggerAccess {

    private static final String DELETE = "DELETE FROM BC_MSG_LOG WHERE MSG_ID = ? AND DIRECTION = ? AND LOG_LOCATION = ?";
    private static final String INSERT =
            "INSERT INTO BC_MSG_LOG (MSG_ID, DIRECTION, LOG_LOCATION, LOG_TIME, MSG_BYTES) VALUES (?, ?, ?, ?, ?)";
    private static final String SELECT = "SELECT MSG_BYTES FROM BC_MSG_LOG WHERE MSG_ID = ? AND DIRECTION = ? AND LOG_LOCATION = ?";

    private static final String LOCATIONS =
            "SELECT LOG_LOCATION, OCTET_LENGTH(MSG_BYTES) FROM BC_MSG_LOG WHERE MSG_ID = ? AND DIRECTION = ? ORDER BY LOG_TIME";

    /**
     * Used by the single-argument log, so one logger instance writes to one location unless the
     * caller names another.
     */
    private final String location;

    public MessageLoggerImpl(String location) {
        this.location = location;
    }

    public void log(Message message) throws MessagingException {
        log(message, location);
    }

    public void log(Message message, String location) throws MessagingException {
        log(message, false, location);
    }

    /** The row is written on the caller's thread also when asynchronous is asked, so it is there when the call returns. */
    public void log(Message message, boolean asynchronous, String location) throws MessagingException {
        // The key must be set and have a direction; a null key fails inside the try and comes back
        // wrapped as a MessagingException.
        MessageKey key = message.getMessageKey();
        try (Connection con = MessagingSystem.getResources().getDBConnection()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Serializing before any statement runs means a message that cannot be serialized
            // fails before its earlier row at this location is deleted.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(message);
            }
            try (PreparedStatement del = con.prepareStatement(DELETE); PreparedStatement ins = con.prepareStatement(INSERT)) {
                del.setString(1, key.getMessageId());
                del.setString(2, key.getDirection().toString());
                del.setString(3, location);
                del.executeUpdate();
                ins.setString(1, key.getMessageId());
                ins.setString(2, key.getDirection().toString());
                ins.setString(3, location);
                // LOG_TIME is what LOCATIONS orders by, so logging again at a location moves it to
                // the end: logging at A, then B, then A again lists B before A.
                ins.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                ins.setBytes(5, bytes.toByteArray());
                ins.executeUpdate();
            }
        } catch (Exception e) {
            throw new MessagingException("Logging message " + key + " at " + location + " failed: " + e, e);
        }
    }

    public MessageLogInfo getMessageLogInfo(final MessageKey messageKey, final String location) throws MessagingException {
        // Reads the whole logged message only to test that a row exists; with no row the result is
        // null rather than an info object.
        if (read(messageKey, location) == null) {
            return null;
        }
        return new MessageLogInfo() {
            public MessageKey getMessageKey() {
                return messageKey;
            }

            public String getLocation() {
                return location;
            }
        };
    }

    public List<MessageLogInfo> getMessageLogInfo(MessageKey messageKey) throws MessagingException {
        List<MessageLogInfo> infos = new ArrayList<MessageLogInfo>();
        // Each listed location is read again through getMessageLogInfo, one more query per
        // location after the listing query.
        for (String location : logSizes(messageKey).keySet()) {
            infos.add(getMessageLogInfo(messageKey, location));
        }
        return infos;
    }

    public Message getMessage(MessageKey messageKey, String location) throws MessagingException {
        byte[] bytes = read(messageKey, location);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Message) in.readObject();
        } catch (Exception e) {
            throw new MessagingException("Reading logged message " + messageKey + " at " + location + " failed: " + e, e);
        }
    }

    /** the message's data as logged at each location */
    public List<MessageData> getMessageData(MessageKey messageKey) throws MessagingException {
        List<MessageData> versions = new ArrayList<MessageData>();
        // A location for which MessageStore has no bean is skipped, so the list can be shorter
        // than getMessageCount.
        for (Map.Entry<String, Integer> log : logSizes(messageKey).entrySet()) {
            MessageBean bean = MessageStore.getInstance().getMessageBean(messageKey);
            if (bean != null) {
                bean.setLogVersion(log.getKey(), log.getValue());
                versions.add(bean);
            }
        }
        return versions;
    }

    /** the message's data as logged at the location, or null when nothing is logged there */
    public MessageData getMessageData(MessageKey messageKey, String location) throws MessagingException {
        byte[] bytes = read(messageKey, location);
        // The bean is looked up only when bytes were found, and the byte array's length is passed
        // on as the size of that logged version.
        MessageBean bean = bytes == null ? null : MessageStore.getInstance().getMessageBean(messageKey);
        if (bean != null) {
            bean.setLogVersion(location, bytes.length);
        }
        return bean;
    }

    /** how many logged versions the message has */
    public int getMessageCount(MessageKey messageKey) throws MessagingException {
        // Counts the rows listed for the message's id and direction, one per location.
        return logSizes(messageKey).size();
    }

    /** the locations the message is logged at, in the order of logging, with the logged size in bytes */
    private Map<String, Integer> logSizes(MessageKey key) throws MessagingException {
        Map<String, Integer> locations = new LinkedHashMap<String, Integer>();
        try (Connection con = MessagingSystem.getResources().getDBConnection();
                PreparedStatement sel = con.prepareStatement(LOCATIONS)) {
            sel.setString(1, key.getMessageId());
            sel.setString(2, key.getDirection().toString());
            try (ResultSet rs = sel.executeQuery()) {
                while (rs.next()) {
                    // The second column is the database's byte length of MSG_BYTES, the same value
                    // the single-location getMessageData takes from the array length.
                    locations.put(rs.getString(1), rs.getInt(2));
                }
            }
        } catch (Exception e) {
            throw new MessagingException("Reading the log locations of message " + key + " failed: " + e, e);
        }
        return locations;
    }

    private byte[] read(MessageKey key, String location) throws MessagingException {
        try (Connection con = MessagingSystem.getResources().getDBConnection();
                PreparedStatement sel = con.prepareStatement(SELECT)) {
            sel.setString(1, key.getMessageId());
            sel.setString(2, key.getDirection().toString());
            sel.setString(3, location);
            try (ResultSet rs = sel.executeQuery()) {
                // Only the first matching row is used; with none the result is null, which callers
                // treat as nothing logged at that location.
                return rs.next() ? rs.getBytes(1) : null;
            }
        } catch (Exception e) {
            throw new MessagingException("Reading logged message " + key + " at " + location + " failed: " + e, e);
        }
    }
}
