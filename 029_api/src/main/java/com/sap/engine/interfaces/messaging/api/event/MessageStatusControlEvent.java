package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.util.Map;

/**
 * This event interface notifies the listeners when an active
 * message status control is certainly changing its state.
 */

public interface MessageStatusControlEvent extends EventCallback {
	/**
	 * This method notifies the listener when a changing of an active
	 * message status control has been detected.
	 *
	 * @param changes A Map with the keys being JMS provider names. The
	 *                values of this Map are of type List containing the
	 *                queue name which state has been changed and the queue's
	 *                new state value.
	 */
    public void onMessageStatusControlChange(Map changes);
}
