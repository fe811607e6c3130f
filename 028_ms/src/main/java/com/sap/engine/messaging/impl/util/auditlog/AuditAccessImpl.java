package com.sap.engine.messaging.impl.util.auditlog;

import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

/**
 * The audit log of the API: entries go to the audit log manager, which keeps them in memory until
 * they are flushed to the audit log table.
 */
public class AuditAccessImpl implements AuditAccess {

    public void addAuditLogEntry(MessageKey messageKey, AuditLogStatus status, String text) {
        // Same as the other overload, with no text parameters.
        addAuditLogEntry(messageKey, status, text, null);
    }

    public void addAuditLogEntry(MessageKey messageKey, AuditLogStatus status, String text, Object[] params) {
        // The entry is only buffered in the manager; flushAuditLogEntries writes it out.
        AuditLogManager.getInstance().writeEntry(new AuditMessageKey(messageKey), toManagerStatus(status), text, params, false);
    }

    public void flushAuditLogEntries(MessageKey messageKey) {
        AuditLogManager.getInstance().flushEntries(new AuditMessageKey(messageKey));
    }

    /**
     * SUCCESS and WARNING map one to one; any other status, null included, becomes ERROR.
     */
    static com.sap.aii.af.service.auditlog.AuditLogStatus toManagerStatus(AuditLogStatus status) {
        if (status == AuditLogStatus.SUCCESS) {
            return com.sap.aii.af.service.auditlog.AuditLogStatus.SUCCESS;
        }
        return status == AuditLogStatus.WARNING ? com.sap.aii.af.service.auditlog.AuditLogStatus.WARNING
                : com.sap.aii.af.service.auditlog.AuditLogStatus.ERROR;
    }
}
