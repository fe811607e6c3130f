/*
 * Declares how a caller adds an entry to a message's audit log by MessageKey, with a status, text
 * and optional parameters, and how it flushes a message's entries.
 */
package com.sap.engine.interfaces.messaging.api.auditlog;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * Writes audit-log entries of a message.
 */
public interface AuditAccess {

    void addAuditLogEntry(MessageKey messageKey, AuditLogStatus status, String text);

    void addAuditLogEntry(MessageKey messageKey, AuditLogStatus status, String text, Object[] params);

    void flushAuditLogEntries(MessageKey messageKey);
}
