package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.URI;

/**
 * defines a facility to send a response message to the client.
 * 
 **/

public interface CallerService {

/**
 * Sends response message to an external component.
 * @return the message which is returned back from the external component
 * @exception com.sap.aii.messaging.srt.BubbleException
 * if some endpoint-specific problem occured during message processing
 **/

public MessageContext call(MessageContext inmc, URI target)
  throws BubbleException;

}
