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

    String getHeaders();

    long getMessageSize();

    String getProtocol();

    String getRefToMsgID();

    String getScenarioIdentifier();

    java.sql.Timestamp getSentReceiveTime();

    java.sql.Timestamp getTransmitDeliverTime();

    java.sql.Timestamp getValidUntil();

    String getSequenceID();

    int getSequenceNumber();

    String getSerializationContext();

    String getStage();

    MessageStatus getStatus();

    String getTransport();

    String getType();

    int getVersionNumber();

    boolean isLog();

    boolean isPersistent();

    boolean wasEdited();
}
