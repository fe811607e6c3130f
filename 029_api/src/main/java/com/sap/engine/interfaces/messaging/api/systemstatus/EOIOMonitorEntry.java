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
}
