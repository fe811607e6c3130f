/*
 * Looks up CPA Binding objects, either by binding id or from an XI message's parties, services and
 * action. The sender and receiver agreement getters both call the message-based getBinding as a
 * request, asking for the inbound and the outbound binding respectively. For inbound lookups that
 * find nothing, it retries once with a wildcard receiver. Lookup failures there are wrapped in
 * MessagingException, and entry and exit are traced only when PATH severity is enabled.
 */
package com.sap.aii.adapter.xi.util;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.tc.logging.Severity;

/**
 * This class provides helper methods to fetch Binding objects from the CPA.
 * 
 */
public class BindingHelper {

  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/util/BindingHelper.java#1 $";

  /**
   * Shared by every method here; one instance serves all calls.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  public static final Binding getSenderAgreement(XIMessage xiMessage) throws MessagingException {
    String SIGNATURE = "getSenderAgreement(xiMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { xiMessage });
    }

    // Sender agreement means a request-direction inbound lookup, so the wildcard-receiver retry in
    // getBinding applies.
    Binding senderAgreement = getBinding(xiMessage, false, true);

    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE, senderAgreement);
    }
    return senderAgreement;
  }

  public static final Binding getReceiverAgreement(XIMessage xiMessage) throws MessagingException {
    String SIGNATURE = "getReceiverAgreement(xiMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { xiMessage });
    }

    // Receiver agreement means an outbound lookup, which has no wildcard retry.
    Binding receiverAgreement = getBinding(xiMessage, false, false);

    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE, receiverAgreement);
    }
    return receiverAgreement;
  }

  public static final Binding getBinding(String bindingId) throws CPAChannelStoppedException,
      CPAException {
    String SIGNATURE = "getBinding(bindingId)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { bindingId });
    }

    final Binding binding =
        CPAFactory.getInstance().getLookupManager()
            .getCPAObject(CPAObjectType.BINDING, bindingId);

    // TRACE.exiting hands back the binding it logs. CPA exceptions propagate unwrapped here,
    // unlike in the message-based overload.
    return TRACE.exiting(SIGNATURE, binding);
  }

  public static final Binding getBinding(XIMessage xiMessage, boolean isResponse, boolean isInbound)
      throws MessagingException {
    String SIGNATURE = "getBinding(xiMessage, isResponse, direction)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { xiMessage, Boolean.valueOf(isResponse),
          Boolean.valueOf(isInbound) });
    }

    Binding binding = null;

    ChannelLookup channelLookup = null;
    // For a response, parties and services are swapped so the key matches the request direction.
    // Example: a request A/S1 to B/S2 gives key (A, B, S1, S2), and its response B/S2 to A/S1
    // gives the same key.
    if (isResponse == false) {
      channelLookup =
          new ChannelLookup(xiMessage.getFromParty().getName(), xiMessage.getToParty().getName(),
              xiMessage.getFromService().getName(), xiMessage.getToService().getName(), xiMessage
                  .getAction().getName(), xiMessage.getAction().getType());
    } else {
      channelLookup =
          new ChannelLookup(xiMessage.getToParty().getName(), xiMessage.getFromParty().getName(),
              xiMessage.getToService().getName(), xiMessage.getFromService().getName(), xiMessage
                  .getAction().getName(), xiMessage.getAction().getType());
    }

    try {
      if (isInbound) {
        binding = channelLookup.getInboundBinding(true);

        // The retry keeps the sender side and action but sets the receiver party to null and the
        // receiver service to an empty string.
        if (binding == null) {
          // change receiver to wildcard
          if (isResponse == false) {
            channelLookup =
                new ChannelLookup(xiMessage.getFromParty().getName(), null, xiMessage
                    .getFromService().getName(), "", xiMessage.getAction().getName(), xiMessage
                    .getAction().getType());
          } else {
            channelLookup =
                new ChannelLookup(xiMessage.getToParty().getName(), null, xiMessage.getToService()
                    .getName(), "", xiMessage.getAction().getName(), xiMessage.getAction().getType());
          }

          binding = channelLookup.getInboundBinding(true);
        }
      } else {
        binding = channelLookup.getOutboundBinding(true);
      }
    } catch (Exception e) {
      // Any Exception, runtime ones included, is traced and rethrown as MessagingException, so
      // callers handle only that type.
      TRACE.throwing(SIGNATURE, e);
      throw new MessagingException(e);
    }

    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE, binding);
    }
    // A null result from the retry is not checked, so callers can receive null.
    return binding;
  }

}
