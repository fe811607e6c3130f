package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;

/**
 * Stored data of one message (without payload).
 */
public interface MessageData {

    MessageKey getMessageKey();

    Action getAction();

    String getAddress();

    String getConnectionName();

    String getCorrelationID();

    String getCredential();

    DeliverySemantics getDeliverySemantics();

    String getErrorCategory();

    String getErrorCode();

    Party getFromParty();

    Service getFromService();

    Party getToParty();

    Service getToService();

    /**
     * Headers come as a single string, not as separate fields.
     */
    String getHeaders();

    String getProtocol();

    String getRefToMsgID();

    String getScenarioIdentifier();

    /**
     * The two times come as Dates, but validity comes as a long.
     */
    java.util.Date getSentReceiveTime();

    java.util.Date getTransmitDeliverTime();

    long getValidUntil();

    /**
     * Number and id place the message in its sequence, the position that
     * MessageAccess.getSequenceInfoForMessage looks up.
     */
    int getSequenceNumber();

    String getSequenceID();

    String getSerializationContext();

    MessageStatus getStatus();

    com.sap.engine.interfaces.messaging.spi.transport.Transport getTransport();

    /**
     * Returns a type from the implementation package, not from this api package.
     */
    com.sap.engine.messaging.impl.core.MessageType getType();

    int getVersionNumber();

    boolean isPersistent();

    /**
     * Tells apart a version that was edited from one stored as received.
     */
    boolean wasEdited();

    /** size of the message in bytes */
    int getMessageSize();

    /** the processing stage (logger location) of a logged message version */
    String getStage();

    /** true for a message version written by the message logger at a stage */
    boolean isLog();
}
