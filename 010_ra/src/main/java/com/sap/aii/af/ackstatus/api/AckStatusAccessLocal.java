package com.sap.aii.af.ackstatus.api;

import com.sap.aii.af.ackstatus.api.types.AckStatus;

import java.util.List;

/**
 * The acknowledgement states of messages as the monitoring reads them (bean AckStatusAccessBean).
 * The acknowledgements of one message share its id as their correlation id.
 */
public interface AckStatusAccessLocal {

    /** Only the live states are kept: reading from the archive is refused. */
    void setReadFromArchive(boolean archive) throws AckStatusException;

    /**
     * The states of one message, oldest first; empty if there are none.
     */
    List<AckStatus> getListOfAckStatusByMessageId(String messageId) throws AckStatusException;

    List<AckStatus> getListOfAckStatusByMessageId(List<String> messageIds) throws AckStatusException;

    /**
     * Correlation ids are read as message ids.
     */
    List<AckStatus> getListOfAckStatusByAckCorrelationIdList(List<String> correlationIds) throws AckStatusException;
}
