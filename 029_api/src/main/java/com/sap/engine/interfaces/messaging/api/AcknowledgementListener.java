package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

/**
 * This is a callback interface for asynchronous reception of acknowledgements
 */
public interface AcknowledgementListener {

  /**
    * This callback method is invoked by the messaging middleware to 
    * deliver a message to the listener.
    * @param ackMessage the acknowledgement / error message
    */
  public void onAcknowledgement(Message ackMessage) 
  throws DeliveryException, RecoverableException;

}
