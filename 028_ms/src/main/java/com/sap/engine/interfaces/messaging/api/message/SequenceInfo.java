package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;

/**
 * The message at one position of an EOIO sequence.
 */
public interface SequenceInfo {

    /**
     * Pairs the key of the message at this position with its status.
     */
    MessageKey getMessageKey();

    MessageStatus getMessageStatus();
}
