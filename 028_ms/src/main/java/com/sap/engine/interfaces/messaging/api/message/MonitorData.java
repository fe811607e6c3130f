/*
 * Result of MessageAccess.getMonitorData: the stored data of the messages found, held as an
 * ordered linked list.
 */
package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.LinkedList;

/**
 * Result of a message search.
 */
public interface MonitorData {

    LinkedList<MessageData> getMessageData();
}
