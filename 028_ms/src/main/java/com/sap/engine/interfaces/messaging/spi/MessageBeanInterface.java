package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.message.MessageData;

/**
 * A message as monitoring shows it (the stored data, no payload).
 */
public interface MessageBeanInterface extends MessageData {
}
