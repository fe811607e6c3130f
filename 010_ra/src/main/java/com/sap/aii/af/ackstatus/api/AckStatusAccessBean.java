/*
 * Serves the monitoring's reads of acknowledgement states from the in-memory store of
 * AckStatusAccessFactory. A list of ids is read one id at a time and concatenated in the list's
 * order. Correlation ids are looked up as message ids, because each state's correlation id is its
 * message id.
 */
package com.sap.aii.af.ackstatus.api;

import com.sap.aii.af.ackstatus.api.types.AckStatus;

import java.util.ArrayList;
import java.util.List;

/** The acknowledgement states of {@link AckStatusAccessFactory} for the monitoring. */
public class AckStatusAccessBean implements AckStatusAccessLocal {

    public void setReadFromArchive(boolean archive) throws AckStatusException {
        // Only true is refused; false returns without any effect.
        if (archive) {
            throw new AckStatusException("ACK_STATUS_NO_ARCHIVE", "Acknowledgement states are not archived");
        }
    }

    public List<AckStatus> getListOfAckStatusByMessageId(String messageId) throws AckStatusException {
        return AckStatusAccessFactory.newAckStatusAccess().getAckStatus(messageId);
    }

    public List<AckStatus> getListOfAckStatusByMessageId(List<String> messageIds) throws AckStatusException {
        List<AckStatus> states = new ArrayList<AckStatus>();
        for (String id : messageIds) {
            states.addAll(getListOfAckStatusByMessageId(id));
        }
        return states;
    }

    public List<AckStatus> getListOfAckStatusByAckCorrelationIdList(List<String> correlationIds) throws AckStatusException {
        return getListOfAckStatusByMessageId(correlationIds);
    }
}
