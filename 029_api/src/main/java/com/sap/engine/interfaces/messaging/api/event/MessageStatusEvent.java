package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

/**
 * This event interface notifies the listeners. when a certain message
 * status has been reached.
 *
 */

public interface MessageStatusEvent extends EventCallback {
	/**
	 * This method notifies the listener when a MessageKey has been processed
	 * successfully or ended up in a certain error status.
	 *
	 * @param messageKey The MessageKey instance which has reached the new status.
	 * @param status     The new reached message status.
	 */
    public void onMessageStatusChange(MessageKey messageKey, StatusCollectorData status)
     throws EventAccessException;
}
