package com.sap.aii.af.ackstatus.api.types;

import java.util.Date;

/** One acknowledgement state of a message. */
public interface AckStatus {

    Date getTimeStamp();

    String getMessageId();

    String getRefToMessageId();

    String getAckType();

    AckPresenceType getAckPresenceType();

    AckIndicator getAckIndicator();

    StatusCode getStatusCode();

    Date getLastUpdate();

    /** The id the acknowledgements of one message share: the message's id. */
    String getAckCorrelationId();

    AckCategory getAckCategory();

    String getStatusText();

    /**
     * In AckStatusImpl the id of the referenced message.
     */
    String getReportKey();

    String getNameSpace();

    /**
     * In AckStatusImpl this equals getTimeStamp(), and getAckTimeStamp() equals getLastUpdate().
     */
    Date getInsertTimeStamp();

    Date getAckTimeStamp();
}
