package com.sap.aii.adapter.xi.util;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.utilxi.star.AttributeLine;
import com.sap.aii.utilxi.star.DefaultContradiction;
import com.sap.aii.utilxi.star.FindMostSpecific;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.tc.logging.Severity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ICOHelper {

  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/util/ICOHelper.java#1 $";

  // SAP internal tracing and traceLocation
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Private map key under which the RICO receiver agreement is kept in the transport context.
   */
  private static final String RICO_RECV_AGREEMENT_ID = "RicoRecvAgreement";

  /**
   * Sets the ICO flag for the message.
   * 
   * @param tmsg - TransportableMessage.
   */
  public static void flagICOMessage(TransportableMessage tmsg) {
    // The features object may not exist yet; it is created so the ICO flag is never lost.
    if (tmsg.getMessageProcessingFeatures() != null) {
      tmsg.getMessageProcessingFeatures().setICO();
    } else {
      MessageProcessingFeatures mpf = new MessageProcessingFeatures();
      mpf.setICO();
      tmsg.setMessageProcessingFeatures(mpf);
    }
  }

  /**
   * Sets the value of the action instance value for an ICO message.
   * 
   * @param tmsg - TransportableMessage.
   * @param rAction - Action instance value received from the composite receiver agreement.
   */
  public static void setReceiverActionForICOMessage(TransportableMessage tmsg, Action rAction) {
    if (tmsg.getMessageProcessingFeatures() != null) {
      // The receiver action is always applied; the ICO flag is set only when missing so other
      // feature flags stay intact.
      tmsg.getMessageProcessingFeatures().setAdditionalHeaders(rAction);
      if (tmsg.getMessageProcessingFeatures().isFeatureSet(MessageProcessingFeature.ICO) == false) {
        tmsg.getMessageProcessingFeatures().setICO();
      }
    } else {
      MessageProcessingFeatures mpf = new MessageProcessingFeatures();
      mpf.setAdditionalHeaders(rAction);
      mpf.setICO();
      tmsg.setMessageProcessingFeatures(mpf);
    }
  }

  /**
   * Sets the scenario identifier of the integrated configuration to the ximsg
   * 
   * @param xiMsg xi message to modify
   * @param binding on either wico or composite receiver agreement
   */
  public static void setScenarioIdentifier(XIMessage xiMsg, Binding binding) {
    String SIGNATURE = "setScenarioIdentifier(XIMessage, Binding)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { xiMsg, binding });
    }

    String scenarioIdentifier = null;

    // The cast requires the binding to be a BindingImpl; any other Binding type throws
    // ClassCastException.
    String icoId = ((BindingImpl) binding).getAllInOneObjectId();
    try {
      A1ObjectProperties icoProps =
          LookupManager.getInstance().getCPAObject(InternalCPAObjectType.A1O_PROPS,
              icoId);

      if (icoProps != null) {
        scenarioIdentifier = icoProps.getScenarioIdentifier();
      }
    } catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      String warning =
          new StringBuilder().append("No scenario identifier available for msg ")
              .append(xiMsg.getMessageKey()).append(" because ")
              .append("retrieval of configuration objects of Integrated Configuration ")
              .append(icoId).append(" failed ").append("due to ").append(cpae.getMessage())
              .toString();
      TRACE.warningT(SIGNATURE, warning);
    }

    xiMsg.setScenarioIdentifier(scenarioIdentifier);
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Checks if the ccbase message contains a scenario identifier which corresponds to a ICO.
   * 
   * @param xiMsg xi message to check
   * @return <tt>true</tt> iff the scenario identifier is either set to dir://ICO... or dir://IFLOW
   */
  public static boolean hasIcoOrIflowScenarioId(XIMessage xiMsg) {

    String SIGNATURE = "hasIcoOrIflowScenarioId(XIMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { xiMsg });
    }

    String scenarioId = xiMsg.getScenarioIdentifier();

    // A null identifier counts as neither ICO nor IFLOW.
    boolean hasIcoOrIflowScenarioId =
        scenarioId != null && (scenarioId.startsWith("dir://ICO") || scenarioId.startsWith(("dir://IFLOW")));

    return (TRACE.beLogged(Severity.PATH)) ? TRACE.exiting(SIGNATURE,
        Boolean.valueOf(hasIcoOrIflowScenarioId)).booleanValue() : hasIcoOrIflowScenarioId;
  }

  /**
   * Checks if the passed sender agreement points to a Wildcard ICO.
   * 
   * @param binding sender agreement
   * @return <tt>true</tt> iff the passed sender agreement points to a Wildcard ICO.
   */
  public static boolean isSenderAgreementPointingToWico(Binding binding) {

    String SIGNATURE = "isSenderAgreementPointingToWico(Binding)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { binding });
    }

    // The instanceof check makes this false for null and for bindings that are not BindingImpl.
    boolean pointsToWico =
        binding instanceof BindingImpl && ((BindingImpl) binding).getFlavour() == BindingImpl.Flavour.TO_WICO;

    return (TRACE.beLogged(Severity.PATH)) ? TRACE.exiting(SIGNATURE,
        Boolean.valueOf(pointsToWico)).booleanValue() : pointsToWico;
  }

  /**
   * Finds the Wildcard ICO for the input sender binding which is able to handle the actual action
   * given by the xi message.
   * 
   * @param senderAgreement binding to base the search for the wico
   * @param ximsg xi message containing the action for which to find the wico pointed to by sender
   *          agreement
   * @return the most fitting ICO
   */
  public static Binding findWicoPointedToBySenderAgreementAndActualAction(Binding senderAgreement,
      XIMessage ximsg) throws MessagingException {

    String SIGNATURE =
        "findWicoPointedToBySenderAgreementAndActualAction(Binding, XIMessage)";

    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { senderAgreement, ximsg.getMessageId() });
    }

    Collection<Binding> wicos = null;
    Action action = ximsg.getAction();
    try {
      // Candidate wicos are found only by action name and namespace; the sender agreement itself
      // is used just in log text.
      wicos =
          LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING,
              new Object[] { IcoWildcardUtil.buildPartialKeyForWicoBindingFromActionValues(
                  action.getName(), action.getType()) });
    } catch (CPAException e) {
      // A lookup error is not rethrown; it leaves wicos null and ends in the "no fitting wildcard
      // ico" exception below.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "error while retrieving wico for sender agreement {0}",
          new Object[] { senderAgreement.getObjectId() });
    }

    Binding relevantWico = null;

    if ((wicos != null) && (wicos.size() >= 1)) {

      if (TRACE.beLogged(Severity.DEBUG)) {
        if (wicos.size() == 1) {
          TRACE.debugT(SIGNATURE,
              "Exactly one wico was determined for action {0}. Checking if it is relevant.",
              new Object[] { action.toString() });
        } else {
          TRACE.debugT(SIGNATURE,
              "{0} wicos were determined for action {1}. Trying to determine the most "
                  + "specific one.", new Object[] { Integer.valueOf(wicos.size()), action.toString() });
        }
      }

      // Even a single candidate goes through resolveMostSpecific, since it must still match the
      // message header to be relevant.
      relevantWico = resolveMostSpecific(ximsg, wicos);

    }

    // Both an empty result and a candidate set with no match for this message end here.
    if (relevantWico == null) {

      TRACE.errorT(SIGNATURE, "Unable to find a wico for sender agreement {0}",
          new Object[] { senderAgreement.getObjectId() });

      throw new MessagingException("No fitting wildcard ico available. "
          + "Check your configuration !");
    }

    return TRACE.exiting(SIGNATURE, relevantWico);
  }

  /**
   * Resolves the most specific wico for the xi message.
   * 
   * @param ximsg xi message to resolve the wico for
   * @param wicos collection of all wicos to select from
   * @return the most specific wico
   * @throws MessagingException if the most specific wico cannot be resolved
   */
  private static Binding resolveMostSpecific(XIMessage ximsg, Collection<Binding> wicos)
      throws MessagingException {

    String SIGNATURE = "resolveMostSpecific(XIMessage, Collection<Binding>)";

    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { ximsg.getMessageId(),
          (wicos != null ? Integer.valueOf(wicos.size()) : "<null>") });
    }

    // FindMostSpecific takes BindingImpl instances, so every wico is cast; a different Binding
    // type throws ClassCastException.
    List<BindingImpl> bindingImpls = new LinkedList<BindingImpl>();
    Iterator<Binding> it = wicos.iterator();
    while (it.hasNext()) {
      bindingImpls.add((BindingImpl) it.next());
    }

    try {
      return (Binding) new FindMostSpecific(new MessageHeader(ximsg), bindingImpls).find();
    } catch (DefaultContradiction e) {

      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Unable to resolve the most specific wico for msg {0}",
          new Object[] { ximsg.getMessageId() });

      throw new MessagingException("Cannot resolve most specific wico. " + "Check your configuration!",
          e);
    }
  }

  /**
   * @param xiMessage the XI message
   * @param context map context from the TransportRequest.
   * @return Binding based on the direction of the receiver agreement.
   * @throws MessagingException if an error occurs retrieving CPA objects
   */
  public static Binding getIcoReceiverAgreement(XIMessage xiMessage, Map<String, Object> context)
      throws MessagingException {
    // The caller may have put a binding in the context under "binding"; it is used only if it is
    // outbound.
    Binding receiverAgreement = (Binding) context.get("binding");

    /*
     * If the receiver agreement is not set by the call that invoked the adapter, the adapter should
     * perform the lookup. This lookup also occurs if the binding retrieved is inbound because if
     * the receiver of msg is wildcard then the actual receiver needs to be found by performing the
     * reverse lookup and that can be done on the outbound objects. In this case, the receiver
     * agreement is considered the sender agreement, and an outbound subscription should exist from
     * here.
     */
    if ((receiverAgreement == null) || (receiverAgreement.getDirection().equals(Direction.INBOUND))) {

      // The lookup context is set to the sender agreement for the reverse lookup and cleared in
      // finally so it does not remain set after an exception.
      LookupContextManager.setLookupContext(((AbstractMessage) xiMessage).getSenderAgreementObjectId());
      try {
        receiverAgreement = BindingHelper.getReceiverAgreement(xiMessage);
      } finally {
        LookupContextManager.clearLookupContext();
      }
    }
    return receiverAgreement;
  }

  /**
   * Checks if the {@link Map} contains a rico receiver agreement stored previously with the help of
   * {@link #storeRicoReceiverAgreementInContext(Map, Binding)}
   * 
   * @param context context to check, may be <code>null</code>
   * @return <code>true</code> if a rico receiver agreement is stored in the context
   */
  public static boolean containsRicoReceiverAgreement(Map<String, Object> context) {
    return context != null && context.containsKey(RICO_RECV_AGREEMENT_ID);
  }

  /**
   * Returns the restored rico receiver agreement.
   * 
   * @param context context the rico receiver agreement was stored into
   * @return the stored rico receiver agreement
   */
  public static Binding getRicoReceiverAgreementFromContext(Map<String, Object> context) {
    // The map must not be null; callers check containsRicoReceiverAgreement first.
    return (Binding) context.get(RICO_RECV_AGREEMENT_ID);
  }

  /**
   * Stores a rico receiver agreement into the given context map and returns a flag valid if it
   * should be retrieved from the map later on.<br>
   * Retrieve the stored rico receiver agreement by {@link #getRicoReceiverAgreementFromContext(Map)}
   * . Whenever the agreement must be restored the method {@link #containsRicoReceiverAgreement(Map)}
   * should be called to check whether a valid rico receiver agreement is retrievable from the map.
   * 
   * @param context context to store the rico receiver agreement into
   * @param ricoRecvAgreement rico receiver agreement
   * @return <code>{@link Boolean#TRUE}</code> if rico receiver agreement is not <code>null</code>
   *         and stored into the map, else <code>{@link Boolean#FALSE}</code> is returned
   */
  public static boolean storeRicoReceiverAgreementInContext(Map<String, Object> context,
      Binding ricoRecvAgreement) {
    // A null agreement is not stored, so containsRicoReceiverAgreement stays false and the context
    // is not touched.
    if (ricoRecvAgreement != null) {
      context.put(RICO_RECV_AGREEMENT_ID, ricoRecvAgreement);
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  /**
   * AttributeLine implementation that extracts the relevant (for the most-specific-logic) data from
   * an {@link XIMessage}.
   * 
   */
  static class MessageHeader implements AttributeLine {

    /** The xi msg. */
    private XIMessage ximsg;

    MessageHeader(XIMessage ximsg) {
      super();

      this.ximsg = ximsg;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getToService()
     */
    public String getToService() {
      return ximsg.getToService().getName();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getToParty()
     */
    public String getToParty() {
      return ximsg.getToParty().getName();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getFromService()
     */
    public String getFromService() {
      return ximsg.getFromService().getName();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getFromParty()
     */
    public String getFromParty() {
      return ximsg.getFromParty().getName();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getActionNamespace()
     */
    public String getActionNamespace() {
      // The action type holds the interface namespace, which is why it is returned as the action
      // namespace.
      return ximsg.getAction().getType();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.star.AttributeLine#getActionName()
     */
    public String getActionName() {
      return ximsg.getAction().getName();
    }
  }
}
