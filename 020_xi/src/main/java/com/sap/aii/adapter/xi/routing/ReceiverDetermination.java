/*
 * Finds the receiver binding for a message from its sender agreement. The agreement's AllInOne
 * object ID and the message select an interface determination, and its receiver connectivity ID is
 * looked up as a binding through the CPA lookup manager. The binding's target party and service
 * are written into the message before the binding is returned. A missing agreement or a CPA lookup
 * failure is raised as a RoutingException in category ROUTING, each with its own error code.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

public class ReceiverDetermination {

  
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/ReceiverDetermination.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The agreement must be a BindingImpl, because the cast throws ClassCastException for any other
   * implementation. The message is changed as a side effect, so after a normal return it carries
   * the receiver party and service.
   */
  public static Binding determineReceiver(Binding senderAgreement, XIMessage message) 
  throws RoutingException {
    final String SIGNATURE = "determineReceiver(Binding, Message)";
    TRACE.entering(SIGNATURE, new Object[] {senderAgreement, message.getMessageKey()});
    Binding receiver = null;
    BindingImpl senderAgreementImpl = (BindingImpl)senderAgreement;
    // A null agreement passes the cast unchanged and is rejected here with NO_SENDER_AGREEMENT
    // before any lookup.
    if(senderAgreementImpl == null) {
      RoutingException e = new RoutingException("Cannot perform receiver determination as the provided sender agreement does not belong "
                                                + "to an AllInOne scenario");
      e.setErrorCategory("ROUTING");
      e.setErrorCode(RoutingErrorCodes.NO_SENDER_AGREEMENT);
      throw TRACE.throwing(SIGNATURE, e);
    }
    try {
      /*We now perform the interface determination..*/
      InterfaceDetermination ifDet = InterfaceDeterminationHelper.retrieveInterfaceDetermination(senderAgreementImpl.getAllInOneObjectId(), message);
      /* Once the connectivity ID of the receiver is obtained we retrieve the binding corresponding to it from the 
       * look up manager*/
      receiver = LookupManager.getInstance().getCPAObject(CPAObjectType.BINDING,ifDet.getReceiverConnectivityId()); 
      /*Update the receiver parties and services in the message object*/
      message.setToParty(new Party(receiver.getToParty()));
      message.setToService(new Service(receiver.getToService()));
    } 
    catch(CPAException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Unable to retrieve CPA Cache objects required for receiver determination "
                              + "while processing message {0}", new Object[] {message.getMessageKey()});
      // The CPA failure is kept as the cause, while the message key appears only in the trace.
      RoutingException re = new RoutingException("Unable to retrieve CPA Cache objects required for receiver determination", e);
      re.setErrorCategory("ROUTING");
      re.setErrorCode(RoutingErrorCodes.NO_RECEIVER_BINDING);
      throw TRACE.throwing(SIGNATURE, re);
    }
    finally {
    }
    return TRACE.exiting(SIGNATURE, receiver);
  }
  
}
