package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * A message held in or blocking an EOIO sequence.
 */
public interface EOIOMonitorEntry {

    MessageKey getMessageKey();

    MessageStatus getMessageStatus();

    int getSequenceNumber();

    String getSerializationContextValue();

    /** the cluster node that holds the message */
    int getNodeId();

    /** for a held message: how many messages its EOIO sequence holds */
    int getNumberOfHeldMessages();
}
