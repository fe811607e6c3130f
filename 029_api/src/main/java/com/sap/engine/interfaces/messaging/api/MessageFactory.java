package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

/**
 * The Factory Interface for interaction with the Messaging Service component.
 */
public interface MessageFactory {
  
  /**
   * Creates a message instance out of the passed parameters and
   * the configuration which belongs to the <code>MessageFactory</code>
   * implementation.
   * @param   fromParty    Sending business partner
   * @param   toParty      Receiving business partner
   * @param   fromService  Sending service
   * @param   toService    Receiving service
   * @param   action       Message's action
   * @return  instance     of the message
   * @throws MessagingException  message creation did not succeed
   */
  public Message createMessage(Party fromParty, 
                               Party toParty, 
                               Service fromService, 
                               Service toService, 
                               Action action)
                        throws MessagingException;
                        
   /**
    * Creates a message and binds it directly to the given profile.
    * @param   fromParty    Sending business partner
    * @param   toParty      Receiving business partner
    * @param   fromService  Sending service
    * @param   toService    Receiving service
    * @param   action       Message's action
    * @param   profile      profile name
    * @return instance of the Message object
    * @throws MessagingException - If the message creation failed
    */          
	public Message createMessage(Party fromParty, 
								 Party toParty, 
								 Service fromService, 
								 Service toService, 
								 Action action,
                                 String profile)
    					throws MessagingException;  		                        
}
