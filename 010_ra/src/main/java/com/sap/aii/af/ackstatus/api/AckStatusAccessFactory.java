/*
 * Keeps acknowledgement states in a static map from each message id to that message's states, in
 * insertion order. Every caller gets the same access object. Writers append to the list, which
 * locks itself; readers get a copy taken under that lock, so later appends don't change a returned
 * list.
 */
package com.sap.aii.af.ackstatus.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sap.aii.af.ackstatus.api.types.AckStatus;

/** Hands out the acknowledgement status store of this engine (kept in memory, one per node). */
public final class AckStatusAccessFactory {

    private static final Map<String, List<AckStatus>> STATES = new ConcurrentHashMap<>();

    private static final AckStatusAccess ACCESS = new AckStatusAccess() {
        public boolean createAckStatus(AckStatus ackStatus) throws AckStatusException {
            if (ackStatus == null || ackStatus.getMessageId() == null) {
                throw new AckStatusException("ACK_STATUS_INVALID", "An acknowledgement status needs a message id");
            }
            // computeIfAbsent creates each id's list once even under concurrent first writes.
            // Duplicate states are kept: each call adds one entry.
            STATES.computeIfAbsent(ackStatus.getMessageId(), k -> Collections.synchronizedList(new ArrayList<>())).add(ackStatus);
            return true;
        }

        public List<AckStatus> getAckStatus(String messageId) {
            List<AckStatus> states = STATES.get(messageId);
            if (states == null) {
                return Collections.emptyList();
            }
            synchronized (states) {
                return new ArrayList<>(states);
            }
        }
    };

    private AckStatusAccessFactory() {
    }

    public static AckStatusAccess newAckStatusAccess() {
        return ACCESS;
    }
}
