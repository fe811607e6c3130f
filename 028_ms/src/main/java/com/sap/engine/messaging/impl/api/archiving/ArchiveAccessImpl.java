/*
 * Reads archived messages for the API. Version data comes from a new VersionAccessImpl on each
 * call, and the stored message bean comes from the archiving job controller. The full message is
 * rebuilt from the raw transport data of its latest archived version.
 */
package com.sap.engine.messaging.impl.api.archiving;

import java.util.ArrayList;
import java.util.List;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.archiving.ArchiveAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogVersion;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.engine.messaging.impl.api.version.VersionAccessImpl;
import com.sap.engine.messaging.impl.core.archiving.ArchivingMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;

/**
 * Archived messages of the API: read from the archive through the archiving job controller.
 */
public class ArchiveAccessImpl implements ArchiveAccess {

    /** The archived message in its latest version, made again by its protocol's event handler. */
    public Message getArchivedMessage(MessageKey messageKey) throws MessagingException {
        // The version info holds the latest version number, and that number selects the raw
        // version. A null at either step gives a null message.
        MessageVersionInfo info = new VersionAccessImpl().getArchivedMessageVersionInfo(messageKey);
        if (info == null) {
            return null;
        }
        RawVersion raw = new VersionAccessImpl().getArchivedRawMessageVersion(messageKey, info.getVersionNumber());
        if (raw == null) {
            return null;
        }
        // The raw version's protocol name picks the handler, which rebuilds the message from the
        // stored transport headers and body. Null is passed for the two other arguments.
        return MessagingSystem.lookup(raw.getMessageProtocol())
                .onCreateMessage(new TransportPackage(raw.getTransportHeaders(), raw.getTransportBody()), null, null);
    }

    public MessageData getArchivedMessageData(MessageKey messageKey) throws MessagingException {
        try {
            // An archive without the key gives null.
            ArchivingMessage message = MessagingSystem.getArchivingJobController().getArchivingMessage(messageKey);
            return message != null ? message.getMessageBean() : null;
        } catch (MessagingException e) {
            // Messaging exceptions pass through unchanged, and any other exception is wrapped
            // together with the key.
            throw e;
        } catch (Exception e) {
            throw new MessagingException("Reading archived message " + messageKey + " failed: " + e, e);
        }
    }

    /** Versions of the message log are not archived: none. */
    public List<MessageLogVersion> getArchivedMessageLogVersions(MessageKey messageKey) throws MessagingException {
        // A new empty list is returned on each call.
        return new ArrayList<MessageLogVersion>();
    }

    public MessageVersion getArchivedMessageVersion(MessageKey messageKey, int versionNumber) throws MessagingException {
        return new VersionAccessImpl().getArchivedMessageVersion(messageKey, versionNumber);
    }

    public MessageVersionInfo getArchivedMessageVersionInfo(MessageKey messageKey) throws MessagingException {
        return new VersionAccessImpl().getArchivedMessageVersionInfo(messageKey);
    }
}
