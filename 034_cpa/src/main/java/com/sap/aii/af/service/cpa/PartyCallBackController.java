package com.sap.aii.af.service.cpa;

import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;

/**
 *    The PartyCallBackController supports party specific callback mechanisms. 
 *    
 */
public class PartyCallBackController {
					  
  /**
   * Created eagerly when the class loads, so getInstance() needs no locking and always returns the
   * same instance.
   */
  private static PartyCallBackController controller = new PartyCallBackController();
  
  private PartyCallBackController() {
	  
  }
  
  
  public static PartyCallBackController getInstance() {
	  return controller;
  }
  
  
  /**
   * Registers the passed callbackhandler for the passed party. 
   * Every time this party is changed in the CPA repository the publish method of the registered callbackhandler
   * is called with the changed party
   * @param partyName name of the party, for which callbacks should be generated 
   * @param callBackHandler the handler for callbacks. publish() is called for callback events 
   * @throws CPAException
   */
  public void registerForPartyEvent(String partyName, AbstractPartyCallBackHandler callBackHandler) throws CPAException {
	  // Registration is passed on to the CallbackManager singleton; this class keeps no state of
	  // its own.
	  CallbackManager.getInstance().registerForPartyEvent(partyName, callBackHandler);
  }
   
  /**
   * Unregisters the passed callbackhandler for the passed party. 
   * @param partyName name of the party, for which callbacks should be generated 
   * @param callBackHandler the callback handler to deregister 
   * @throws CPAException
   */
  public void unregisterForPartyEvent(String partyName, AbstractPartyCallBackHandler callBackHandler)  throws CPAException {
	  // Takes the same party and handler pair that was given when registering.
	  CallbackManager.getInstance().unregisterForPartyEvent(partyName, callBackHandler);
  }
   

}
