/*
 * Immutable value of one acknowledgement state. Several of the interface's views come from the
 * same fields rather than being stored separately. The correlation id is the message id, the
 * report key is the referenced message id, and the insert time is the creation time. The status
 * text and namespace come from the status code.
 */
package com.sap.aii.af.ackstatus.api.types.impl;

import java.util.Date;

import com.sap.aii.af.ackstatus.api.types.AckCategory;
import com.sap.aii.af.ackstatus.api.types.AckIndicator;
import com.sap.aii.af.ackstatus.api.types.AckPresenceType;
import com.sap.aii.af.ackstatus.api.types.AckStatus;
import com.sap.aii.af.ackstatus.api.types.StatusCode;

public class AckStatusImpl implements AckStatus {

    private final Date timeStamp;
    private final String messageId;
    private final String refToMessageId;
    private final String ackType;
    private final AckPresenceType presenceType;
    private final AckIndicator indicator;
    private final StatusCode statusCode;
    private final Date lastUpdate;

    public AckStatusImpl(String messageId, String refToMessageId, String ackType, AckPresenceType presenceType,
            AckIndicator indicator, StatusCode statusCode) {
        // The state is stamped with the current time and gets no separate update time, so
        // lastUpdate ends up equal to that time.
        this(new Date(), messageId, refToMessageId, ackType, presenceType, indicator, statusCode, null);
    }

    public AckStatusImpl(Date timeStamp, String messageId, String refToMessageId, String ackType, AckPresenceType presenceType,
            AckIndicator indicator, StatusCode statusCode, Date lastUpdate) {
        this.timeStamp = timeStamp;
        this.messageId = messageId;
        this.refToMessageId = refToMessageId;
        this.ackType = ackType;
        this.presenceType = presenceType;
        this.indicator = indicator;
        this.statusCode = statusCode;
        // A null lastUpdate falls back to the timestamp. getLastUpdate and getAckTimeStamp
        // therefore return null only when both are null.
        this.lastUpdate = lastUpdate == null ? timeStamp : lastUpdate;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRefToMessageId() {
        return refToMessageId;
    }

    public String getAckType() {
        return ackType;
    }

    public AckPresenceType getAckPresenceType() {
        return presenceType;
    }

    public AckIndicator getAckIndicator() {
        return indicator;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getAckCorrelationId() {
        return messageId;
    }

    /** Acknowledgements of the application (business) processing are functional, the others technical. */
    public AckCategory getAckCategory() {
        // Case is ignored and only the prefix counts. "applicationAck" and "APPLICATION_ERROR"
        // give FUNCTIONAL, while "MDN" or a null type gives TECHNICAL.
        return ackType != null && ackType.toUpperCase().startsWith("APPLICATION") ? AckCategory.FUNCTIONAL : AckCategory.TECHNICAL;
    }

    public String getStatusText() {
        // A state without a status code has no text here and no namespace in getNameSpace; both
        // return null instead of failing.
        return statusCode == null ? null : statusCode.getReasonText();
    }

    public String getReportKey() {
        return refToMessageId;
    }

    public String getNameSpace() {
        return statusCode == null ? null : statusCode.getNamespace();
    }

    public Date getInsertTimeStamp() {
        return timeStamp;
    }

    public Date getAckTimeStamp() {
        return lastUpdate;
    }

    public String toString() {
        return messageId + " " + ackType + " " + presenceType + " " + indicator + " " + statusCode;
    }
}
