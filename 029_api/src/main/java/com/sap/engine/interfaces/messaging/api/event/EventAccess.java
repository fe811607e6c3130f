package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.util.Map;

/**
 * This interface describes the access to the event functionality
 * Access to this is possible with the deploy.
 *
 */

public interface EventAccess {
    /**
     * Add a new event callback.
     * The default filtering mechanism is used.
     *
     * @param callback The new EventCallback instance.
     */
    public void registerEventCallback(EventCallback callback)
            throws EventAccessException;

    /**
     * Add a new event callback.
     * The default filtering mechanism is used.
     *
     * @param callback         The new EventCallback instance.
     * @param throwNotFoundEx  Indicates whether an exception should be thrown
     *                         if the callback is already registered.
     */
    public void registerEventCallback(EventCallback callback,
            boolean throwNotFoundEx)
            throws EventAccessException;

    /**
     * Add a new event callback.
     *
     * @param callback  The new EventCallback instance.
     * @param filter    A map holding the filter settings.
     */
    public void registerEventCallback(EventCallback callback, Map filter)
            throws EventAccessException;


		/**
		 * Removes an event callback.
		 * This operation does not throw an exception if the specified callback has not
		 * been registered before.
	   *
		 * @param callback  The EventCallback instance to remove.
		 */
		public void unregisterEventCallback(EventCallback callback)
      throws EventAccessException;


}
