package com.sap.engine.interfaces.messaging.api.listener;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.*;

/**
 * Listener interface to receive <code>DeliveryExceptions</code>.
 * <br>This interface is implemented by the client and called by the Messaging
 * Service component when a delivery exception occurs.<br>
 */
public interface ExceptionListener {

  /**
   * Notify the listener about a delivery exception.
   * @param   deliveryException   The delivery exception
   */
  public void onException(DeliveryException deliveryException)
    throws DeliveryException, RecoverableException;
}
