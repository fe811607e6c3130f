/*
 * Declares the routing steps an implementation provides: receiver determination for a
 * RoutingContext, interface determination for one named receiver, splitting a message, and
 * all-in-one routing of a message against a binding into an array of messages. Receiver
 * determination may also throw RetryControlException; all-in-one routing declares the broader
 * MessagingException.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationResult;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;

import java.util.Collection;

/**
 * This interface declares methods that should be implemented by implementation of AII Parties routing.
 */
public interface RoutingManager {

  public ReceiverDeterminationResult performReceiverDetermination(final RoutingContext rcontext)
      throws RoutingException, RetryControlException;


  public Collection<InterfaceDetermination> performInterfaceDeterminationForReceiver(final String receiver,
      final RoutingContext rcontext) throws RoutingException;


  public XIMessage performXIMessageSplit(XIMessage xims)
      throws RoutingException;


  public XIMessage[] performAllInOneRouting(XIMessage xic,
      BindingImpl binding) throws MessagingException;
}
