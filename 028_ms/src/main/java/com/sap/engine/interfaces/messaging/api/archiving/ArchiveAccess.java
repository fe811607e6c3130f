/*
 * Each lookup is keyed by a MessageKey and may throw MessagingException; results come at several
 * grains: the whole message, its MessageData, the list of log versions, version info, or one
 * version chosen by number.
 */
package com.sap.engine.interfaces.messaging.api.archiving;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogVersion;

/**
 * Read access to archived messages.
 */
public interface ArchiveAccess {

    Message getArchivedMessage(MessageKey messageKey) throws MessagingException;

    MessageData getArchivedMessageData(MessageKey messageKey) throws MessagingException;

    List<MessageLogVersion> getArchivedMessageLogVersions(MessageKey messageKey) throws MessagingException;

    /**
     * Only this method picks a single version by its number; the others take just the key.
     */
    MessageVersion getArchivedMessageVersion(MessageKey messageKey, int versionNumber) throws MessagingException;

    MessageVersionInfo getArchivedMessageVersionInfo(MessageKey messageKey) throws MessagingException;
}
