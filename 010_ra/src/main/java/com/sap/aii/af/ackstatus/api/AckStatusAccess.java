package com.sap.aii.af.ackstatus.api;

import java.util.List;

import com.sap.aii.af.ackstatus.api.types.AckStatus;

/** Writes and reads the acknowledgement states (MDN states) of messages. */
public interface AckStatusAccess {

    /** Adds a state to the message's history; true if it was stored. */
    boolean createAckStatus(AckStatus ackStatus) throws AckStatusException;

    /** The states of a message, oldest first. */
    List<AckStatus> getAckStatus(String messageId) throws AckStatusException;
}
