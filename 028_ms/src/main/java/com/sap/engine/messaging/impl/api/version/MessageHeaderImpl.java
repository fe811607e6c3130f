/*
 * Holds a message's routing header: the sending and receiving party, the sending and receiving
 * service, and the action. The values are set in one of two ways: passed in directly, or read from
 * a TransportableMessage that is treated as a Message. After construction, the update methods
 * replace a single field with a new value object built from strings.
 */
package com.sap.engine.messaging.impl.api.version;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

public class MessageHeaderImpl implements MessageHeader
{
  private static final String VERSION_ID=
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/version/MessageHeaderImpl.java#1 $";
  private static final Trace TRACE=new Trace(VERSION_ID);
  
  private Party fromParty;
  private Party toParty;
  private Service fromService;
  private Service toService;
  private Action action;

  
  public MessageHeaderImpl(Party fromParty,Party toParty,
                           Service fromService,Service toService,
                           Action action) {
    this.fromParty=fromParty;
    this.toParty=toParty;
    this.fromService=fromService;
    this.toService=toService;
    this.action=action;
  }
  
  
  /**
   * Each getter is called on tMsg cast to Message, so a TransportableMessage that does not also
   * implement Message causes a ClassCastException here.
   */
  public MessageHeaderImpl(TransportableMessage tMsg) {
    fromParty=((Message)tMsg).getFromParty();
    toParty=((Message)tMsg).getToParty();
    fromService=((Message)tMsg).getFromService();
    toService=((Message)tMsg).getToService();
    action=((Message)tMsg).getAction();
  }
  
  
  public Party getFromParty() {
    return fromParty;
  }
  
  
  public Party getToParty() {
    return toParty;
  }
  
  
  public Service getFromService() {
    return fromService;
  }
  
  
  public Service getToService() {
    return toService;
  }
  
  
  public Action getAction() {
    return action;
  }
  
  
  /**
   * This assigns a new Party rather than changing the existing one, so a Party already handed out
   * by getFromParty keeps its old value. The other update methods behave the same way.
   */
  public void updateFromParty(String fromParty) {
        this.fromParty=new Party(fromParty);
  }

  
  public void updateToParty(String toParty) {
        this.toParty=new Party(toParty);
  }

  
  public void updateFromService(String fromService) {
        this.fromService=new Service(fromService);
  }

  
  public void updateToService(String toService) {
        this.toService=new Service(toService);
  }

  
  /**
   * The Action is rebuilt from both parts; passing only a new name is not possible, so callers
   * must supply the namespace again.
   */
  public void updateAction(String actionName,String actionNamespace) {
        action=new Action(actionName,actionNamespace);
  }
}
