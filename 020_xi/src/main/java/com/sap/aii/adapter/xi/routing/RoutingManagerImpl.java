/*
 * Routes XI messages that arrive for an all-in-one configuration object, turning one inbound
 * message into zero or more outbound messages addressed to a receiver party and service with a
 * local loopback endpoint. performAllInOneRouting picks one of three paths. A legacy
 * single-receiver path runs when the receiver-assignment lookup returns null. Application messages
 * go through receiver determination followed by standard or wildcard routing. Other messages use
 * the interface determination named in the current lookup context. Whenever several receivers or
 * several interface determinations result, each target gets a clone with a fresh message id, and
 * the parent's audit log records the split; a single shared instance holds the routing properties.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.handler.InterfaceDeterminationHandler;
import com.sap.aii.adapter.xi.routing.handler.Receiver;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationHandler;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationResult;
import com.sap.aii.adapter.xi.routing.order.MaintainOrderAtRuntimeSequencer;
import com.sap.aii.adapter.xi.routing.order.StagingEoioMessageHandler;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceImpl;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
import com.sap.engine.interfaces.messaging.spi.SubSequenceHandling;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to implement the remote library
 * <code>RoutingManager</code> interface.
 */
public class RoutingManagerImpl implements RoutingManager  
{
  /**
   * Passed to the Trace constructor below as this class's identifier.
   */
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/RoutingManagerImpl.java#1 $";

  /**
   * One trace shared by all methods; many entering and exiting calls are guarded by
   * beLogged(Severity.PATH), so their argument arrays are only built when path tracing is on.
   */
  private static final Trace TRACE =
    new Trace(VERSION_ID);

  /**
   * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
   * obtain an instance.
   */
  private static RoutingManagerImpl INSTANCE = null;

  /**
   * Stays null until updateRoutingProperties is called; while null,
   * getMaxNumberRegisteredParentContexts falls back to the static default.
   */
  private RoutingProperties routingProperties = null;

  private RoutingManagerImpl()
  {
    /* Privately used */
  }

  /**
   * Synchronized so that concurrent first calls cannot create two instances; every later call
   * returns the same object.
   */
  public static synchronized RoutingManagerImpl getInstance()
  {
    if (INSTANCE == null)
      INSTANCE = new RoutingManagerImpl();
    return INSTANCE;
  }

  /**
   * Replaces the whole properties object rather than merging values; passing null makes
   * getMaxNumberRegisteredParentContexts return the default again.
   */
  protected void updateRoutingProperties(RoutingProperties updatedRoutingProperties)
  {
    final String SIGNATURE = "updateRoutingProperties(RoutingProperties)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{updatedRoutingProperties});

    routingProperties = updatedRoutingProperties;

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE);
  }

  protected RoutingProperties getRoutingProperties()
  {
    return routingProperties;
  }

  public int getMaxNumberRegisteredParentContexts()
  {
    if (routingProperties != null)
      return routingProperties.getMaxNumberRegisteredParentContexts();
    else
      return RoutingProperties.getDefaultMaxNumberRegisteredParentContexts();
  }

  /**
   * @see RoutingManager#performReceiverDetermination(RoutingContext)
   */
  @Override
  public ReceiverDeterminationResult performReceiverDetermination(RoutingContext routingContext) throws RoutingException, RetryControlException
  {
    // Delegates to ReceiverDeterminationHandler and only changes how failures leave. A recoverable
    // RoutingException is rethrown unchanged. A non-recoverable one is rethrown as a
    // RetryControlException with RetryMode.ABORT_RETRIES.
    final String SIGNATURE = "performReceiverDetermination(RoutingContext)";
    TRACE.entering(SIGNATURE, new Object[]{routingContext != null ? routingContext.toString() : "null"});

    try {
      ReceiverDeterminationResult result = ReceiverDeterminationHandler.performReceiverDetermination(routingContext);
      return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, result) : result;
    } catch (RoutingException re) {
      if (re.isRecoverable()) {
        throw re;
      } else {
        RetryControlException ex = new RetryControlException(re.getMessage(), re, RetryMode.ABORT_RETRIES);
        // Category and code are copied so callers inspecting the RetryControlException see the
        // same error identifiers as the original RoutingException, which is also kept as the
        // cause.
        ex.setErrorCategory(re.getErrorCategory());
        ex.setErrorCode(re.getErrorCode());
        throw ex;
      }
    }
  }

  @Override
  public Collection<InterfaceDetermination> performInterfaceDeterminationForReceiver(final String receiverId, final RoutingContext routingContext) throws RoutingException
  {
    final String SIGNATURE = "performInterfaceDeterminationForReceiver(String, RoutingContext)";
    TRACE.entering(SIGNATURE, new Object[]{receiverId, routingContext != null ? routingContext.toString() : "null"});
    // The supplier is built for this receiver id and queried once; its collection, possibly null,
    // is returned as is, with null only reflected in the exit trace text.
    final Collection<InterfaceDetermination> actualIntDefs = InterfaceDeterminationHandler.createReceiverBasedInterfaceDeterminationSupplier(routingContext, receiverId).get();
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE, actualIntDefs != null ? "<Collection of " + actualIntDefs.size() + " InterfaceDetermination(s)>" : "<null>");
    }
    return actualIntDefs;
  }

  /**
   * @see RoutingManager#performXIMessageSplit(com.sap.aii.adapter.xi.ms.XIMessage)
   */
  @Override
  public XIMessage performXIMessageSplit(XIMessage messageToSplit) throws RoutingException
  {
    final String SIGNATURE = "performXiMessageSplit(XIMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{messageToSplit.getMessageKey()});
    }
    XIMessage clonedMessage = null;

    try {
      // clone() copies the XIMessage wrapper; the XMB message behind it is then copied separately
      // through XMBMessageOperator, including XI headers and payload containers, and the copy is
      // wrapped into a new XMB message set on the clone.
      clonedMessage = (XIMessage) messageToSplit.clone();

      final Message msg = XMBMessageOperator.cloneMessage((Message) messageToSplit.getXMBMessage());
      XMBMessageOperator.cloneXIHeaders(msg);
      XMBMessageOperator.clonePayloadContainers(msg);
      clonedMessage.setXMBMessage(XMBMessageOperator.createXMBMessage(msg));

      // A newly generated GUID becomes the clone's message id, so parent and child carry different
      // message keys.
      final IGUID newMsgId = GUIDFactory.getInstance().createGUID();
      XMBMessageOperator.setMessageId((Message) clonedMessage.getXMBMessage(), newMsgId);

      // An EOIO clone loses its sequence number. The value -1 also makes
      // resetSequenceNumberIfRequired skip this message later, because that method only acts on
      // numbers greater than zero.
      if (DeliverySemantics.ExactlyOnceInOrder == clonedMessage.getDeliverySemantics())
        clonedMessage.setSequenceNumber(-1);
    }
    catch (CloneNotSupportedException cnse) {
      // A clone failure becomes a new RoutingException carrying category ROUTING and code
      // MESSAGE_SPLIT_ERROR.
      TRACE.catching(SIGNATURE, cnse);
      TRACE.errorT(SIGNATURE, "Error while cloning message {0}", new Object[]{messageToSplit.getMessageKey()});
      RoutingException re = new RoutingException("Could not split message" + cnse);
      re.setErrorCategory("ROUTING");
      re.setErrorCode("MESSAGE_SPLIT_ERROR");
      throw TRACE.throwing(SIGNATURE,re);
    } catch (MessagingException me) {
      TRACE.catching(SIGNATURE, me);
      TRACE.errorT(SIGNATURE, "Error while creating message header {0}", new Object[]{messageToSplit.getMessageKey()});
      // Here the category and code are set on the caught MessagingException, which becomes the
      // cause of the thrown RoutingException; the RoutingException itself gets none set.
      me.setErrorCategory("ROUTING");
      me.setErrorCode("MESSAGE_SPLIT_ERROR");
      throw TRACE.throwing(SIGNATURE, new RoutingException("Could not split message", me));
    }

    if (TRACE.beLogged(Severity.DEBUG)) {
      TRACE.debugT(SIGNATURE, "msg with id {0} was succesfully cloned out of msg with id {1}",
          new Object[]{messageToSplit.getMessageKey(), clonedMessage.getMessageKey()});
    }

    return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, clonedMessage) : clonedMessage;
  }

  @Override
  public XIMessage[] performAllInOneRouting(final XIMessage xiMessage, final BindingImpl allInOneBinding) throws MessagingException, RoutingException
  {
    final String SIGNATURE = "performAllInOneRouting(XIMessage, BindingImpl)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{xiMessage.getMessageKey(), allInOneBinding.getObjectId()});

    final List<XIMessage> resultingMessagesList = new ArrayList<XIMessage>();
    boolean isOldA1Object = false;
    try {
      // A null result for RECEIVER_ASSIGNMENT objects keyed by the all-in-one object id selects
      // the legacy path; a non-null result, even an empty one, selects the newer receiver
      // determination paths.
      isOldA1Object = LookupManager.getInstance().getCPAObjectsByPartialKey(
          false, InternalCPAObjectType.RECEIVER_ASSIGNMENT,
          new Object[]{ allInOneBinding.getAllInOneObjectId() } ) == null;
    } catch (CPAException cpae) {
      // A lookup failure aborts routing with ROUTING / NO_RECEIVER_ASSIGNMENT and keeps the
      // CPAException as cause.
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE,
          "Could not retrieve receiver configuration for AllInOneObject {0}: {1}",
          new Object[]{allInOneBinding.getAllInOneObjectId(), cpae}
      );
      RoutingException cfe = new RoutingException("Could not retrieve receiver configuration", cpae);
      cfe.setErrorCategory("ROUTING");
      cfe.setErrorCode("NO_RECEIVER_ASSIGNMENT");
      throw TRACE.throwing(SIGNATURE, cfe);
    }
    // The legacy and non-application paths change the given message in place and return it alone.
    // The application path fills the list itself and may add the message, several clones, or
    // nothing when the ignore option applies.
    if (isOldA1Object) {
      performDeprecatedAllInOneReceiverDetermination(xiMessage, allInOneBinding);
      resultingMessagesList.add(xiMessage);
    } else if (xiMessage.getMessageClass() == MessageClass.APPLICATION_MESSAGE) {
      performAllInOneRoutingForApplicationMessage(allInOneBinding.getAllInOneObjectId(), xiMessage, resultingMessagesList);
    } else {
      performAllInOneRoutingForNonApplicationMessage(allInOneBinding.getAllInOneObjectId(), xiMessage);
      resultingMessagesList.add(xiMessage);
    }

    // The array has the list's size, so it can be empty, for example when the ignore option
    // cleared the list.
    final XIMessage[] outMessages = new XIMessage[resultingMessagesList.size()];
    resultingMessagesList.toArray(outMessages);

    return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, outMessages) : outMessages;
  }

  /**
   * @see #performAllInOneRouting(XIMessage, BindingImpl)
   */
  @Deprecated
  private void performDeprecatedAllInOneReceiverDetermination(final XIMessage xiMessage, final BindingImpl senderAgreement) throws RoutingException
  {
    // Legacy routing determines a single receiver binding. It then refreshes the retry count and
    // interval from the admin monitor for that binding's channel, passing the message's current
    // values along, and finally sets a local loopback endpoint.
    final String SIGNATURE = "performDeprecatedAllInOneReceiverDetermination(BindingImpl)";
    TRACE.entering(SIGNATURE, new Object[]{senderAgreement.getObjectId()});
    final Binding receiver = ReceiverDeterminationHandler.determineReceiver(senderAgreement, xiMessage);

    try {
      final Channel channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, receiver.getChannelId());
      // A null channel from the CPA cache is turned into a CPAException inside the try, so it ends
      // in the same NO_CHANNELS_FOUND RoutingException as a lookup failure.
      if (channel == null)
        throw TRACE.throwing(SIGNATURE, new CPAException("CPA Cache returned <null>"));
      final RetryManager retryManager = MonitoringAdapterAdminManagerFactory.getInstance().getRetryManager();
      xiMessage.setRetries(RoutingUtils.getRetriesFromAdminMonitor(channel, retryManager, xiMessage.getRetries()));
      xiMessage.setRetryInterval(RoutingUtils.getRetryIntervalFromAdminMonitor(channel, retryManager, xiMessage.getRetryInterval()));

      TRACE.debugT(SIGNATURE, "Setting message retry attributes for message {0} based upon channel {1}: retry count = {2}, retry interval = {3}",
          new Object[]{xiMessage.getMessageKey(), receiver.getChannelId(), xiMessage.getRetries(), xiMessage.getRetryInterval()});
    } catch (CPAException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Could not retrieve channel retry configuration as channel {0} could not be retrieved from CPA Cache: {1}",
          new Object[]{receiver.getChannelId(), e});
      RoutingException re = new RoutingException(e);
      re.setErrorCategory("ROUTING");
      re.setErrorCode("NO_CHANNELS_FOUND");
      throw TRACE.throwing(SIGNATURE, re);
    }

    // Set last, after the retry settings succeeded; any failure above leaves the endpoint
    // unchanged.
    xiMessage.setEndpoint(new Endpoint(Transport.Loopback, "<local>"));
  }

  private boolean performAllInOneRoutingForNonApplicationMessage(String allInOneObjectId, XIMessage xiMessage) throws MessagingException, RoutingException
  {
    final String SIGNATURE = "performAllInOneRoutingForNonApplicationMessage(String, XIMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{allInOneObjectId, xiMessage.getMessageKey()});
    }

    // The interface determination object id comes from the current lookup context rather than from
    // receiver determination. Without a context, or without that id, the message cannot be routed
    // and fails with NO_INTERFACE_DET_OBJECTS.
    final LookupContext lookupCtx = LookupContextManager.getLookupContext();
    InterfaceDetermination interfaceDetermination = null;

    if (lookupCtx == null || lookupCtx.getInterfaceDeterminationObjectId() == null) {
    	final String cause = lookupCtx == null ? "No lookup context"
    			: lookupCtx.getInterfaceDeterminationObjectId() == null ? "No interface determination set in lookup context"
    					: "Unknown error";
      TRACE.errorT(SIGNATURE,
          "No interface determination and mapping available for message {0}: {1}",
          new Object[]{xiMessage.getMessageKey(), cause}
      );
      RoutingException ce = new RoutingException("Unable to retrieve interface determination: " + cause);
      ce.setErrorCategory("ROUTING");
      ce.setErrorCode("NO_INTERFACE_DET_OBJECTS");
      throw TRACE.throwing(SIGNATURE, ce);
    } else {
      final String ifDetObjectId = lookupCtx.getInterfaceDeterminationObjectId();
      try {
        // If the cache returns null instead of throwing, applyRoutingToMessage rejects the null
        // determination with a MessagingException.
        interfaceDetermination = LookupManager.getInstance()
                                                                  .getCPAObject(InternalCPAObjectType.INTERFACE_DETERMINATION, ifDetObjectId);
      } catch (CPAException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
            "Unable to retrieve interface determination with object ID {0} from CPA cache while processing message {1}: {2}",
            new Object[]{ifDetObjectId, xiMessage.getMessageKey(), e}
        );
        RoutingException ce = new RoutingException(
            "Unable to retrieve interface determination with object ID " + ifDetObjectId + " from CPA cache",
            e
        );
        ce.setErrorCategory("ROUTING");
        ce.setErrorCode("NO_INTERFACE_DET_OBJECTS");
        throw TRACE.throwing(SIGNATURE, ce);
      }

      // false: on this path the determination id is not stored in the message, unlike the standard
      // and wildcard paths.
      applyRoutingToMessage(xiMessage, interfaceDetermination, false);

      // Always returns false; performAllInOneRouting ignores the value.
      return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, false) : false;
    }
  }

  private boolean performAllInOneRoutingForApplicationMessage(final String allInOneObjectId, final XIMessage xiMessage, final List<XIMessage> resultList) throws MessagingException,
      RoutingException
  {
    final String SIGNATURE = "performAllInOneRoutingForApplicationMessage(String, XIMessage, List<XIMessage>)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{allInOneObjectId, xiMessage.getMessageKey(), resultList});

    // A fresh routing context built from the all-in-one object id and the message carries the
    // message through receiver determination, interim receivers and interface determination.
    final RoutingContext rCtx = RoutingManagerFactory.getRoutingManagerFactory().
      createRoutingContext(allInOneObjectId, xiMessage);

    ReceiverDeterminationResult result = null;
    try {
      result = performReceiverDetermination(rCtx);
    } catch (RoutingException re) {
      TRACE.catching(SIGNATURE, re);
      // An error code identical by reference to the NO_RECEIVER_FOUND literal leads to
      // handleNoReceiverFoundCase, which always throws with retries aborted; any other failure is
      // rethrown. Every catch path throws, so execution continues only after receiver
      // determination returned.
      if ("NO_RECEIVER_FOUND" == re.getErrorCode())
        handleNoReceiverFoundCase(SIGNATURE, re);
      else {
        TRACE.fatalT(SIGNATURE, "Receiver Determination for message {0} failed.", new Object[]{xiMessage.getMessageKey()});
        throw TRACE.throwing(SIGNATURE, re);
      }
    }

    // The ignore check comes first, so an empty receiver set ends routing with an empty result
    // list instead of reaching the split logic.
    if (checkForIgnoreOption(xiMessage, result, resultList)) {
      return TRACE.exiting(SIGNATURE, Boolean.FALSE);
    } else if (!result.isWildcard()) {
      return TRACE.exiting(SIGNATURE, performStandardRouting(result, resultList, rCtx));
    } else {
      return TRACE.exiting(SIGNATURE, performWildcardRouting(result, rCtx, resultList));
    }
  }

  /**
   * If the Receiver Determination returned no results, then Receiver Determination
   * failed. In this case automatic retries are switched off.
   *
   * @param SIGNATURE the name of the caller
   * @param re the caught {@link RoutingException}
   * @throws RetryControlException the newly thrown {@link RetryControlException}, which disable automatic retries
   */
  private static void handleNoReceiverFoundCase(final String SIGNATURE, final RoutingException re) throws RetryControlException
  {
    // Always throws: the RetryControlException keeps the RoutingException as cause and copies its
    // category and code.
    TRACE.infoT(SIGNATURE,
        "Routing wasn't able to determine any receivers at all. " +
        "According to the configuration, this will lead to an error. " +
        "Therefore automatic retries are disabled.");
    RetryControlException rce = new RetryControlException(re.getMessage(), re, RetryMode.ABORT_RETRIES);
    rce.setErrorCategory(re.getErrorCategory());
    rce.setErrorCode(re.getErrorCode());
    throw TRACE.throwing(SIGNATURE, rce);
  }

  /**
   * Inspects the receiver collection of the kind the result holds, wildcard or standard. It
   * returns true only when that collection is non-null and empty. A null collection returns false,
   * and routing goes on.
   */
  private static boolean checkForIgnoreOption(final XIMessage xiMessage,
                                              final ReceiverDeterminationResult recvDetResult,
                                              final List<XIMessage> resultList)
                                              throws MessagingException
  {
    final String SIGNATURE = "checkForIgnoreOption(XIMessage, ReceiverDeterminatioResult, List<XIMessage>)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{xiMessage, recvDetResult, resultList});

    Collection<?> determinedReceivers = recvDetResult.isWildcard() ? recvDetResult.getWildcardResult() : recvDetResult.getStandardResult();
    if (determinedReceivers != null && determinedReceivers.isEmpty()) {
      // For example, a message with any semantics other than BestEffort and zero receivers gets
      // its result list cleared and true, making performAllInOneRouting return an empty array. A
      // BestEffort message, treated as synchronous, throws a MessagingException instead.
      if (xiMessage.getDeliverySemantics() != DeliverySemantics.BestEffort) {
        if (!resultList.isEmpty())
          resultList.clear();
        return TRACE.exiting(SIGNATURE, Boolean.TRUE);
      } else {
        TRACE.fatalT(SIGNATURE, "Ignoring cases with no receivers found is not a valid option for synchronous messages");
        throw TRACE.throwing(SIGNATURE, new MessagingException(
            "For synchronous messages it's an error when no receivers were found. Ignoring is not a valid option"));
      }
    }

    return TRACE.exiting(SIGNATURE, Boolean.FALSE);
  }

  /**
   * Pairs each determined receiver id with each of its interface determinations. The original
   * message is routed in place only when there is exactly one receiver with exactly one
   * determination. Otherwise every pair gets its own clone, and the parent is not added; for
   * example, receivers A and B with one and three determinations yield four clones. Returns
   * whether any clone was made.
   */
  private boolean performStandardRouting(final ReceiverDeterminationResult result, final List<XIMessage> resultList, final RoutingContext rCtx)
      throws MessagingException, RoutingException, InvalidParamException
  {
    final String SIGNATURE = "performStandardRouting(ReceiverDeterminationResult, List<XIMessage>, RoutingContext)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{result, resultList, rCtx});

    final XIMessage xiMessage = rCtx.getXiMessage();
    boolean hasMsgBeenSplit = false;
    final Collection<String> determinedReceiverIds = result.getStandardResult();
    // Computed once for all receivers. A count of zero also counts as a split, but then the loop
    // below never runs and the list stays unchanged.
    final boolean doReceiverSplit = determinedReceiverIds.size() != 1;

    Collection<InterfaceDetermination> interfaceDeterminationCollection = null;
    for (final String receiverId : determinedReceiverIds)  {

      try {
        // Set the receiver as interim receiver before the interface determination
        RoutingUtils.applyInterimReceiver(rCtx, receiverId);
        interfaceDeterminationCollection = performInterfaceDeterminationForReceiver(receiverId, rCtx);

      } catch (RoutingException re) {
        TRACE.catching(SIGNATURE, re);
        TRACE.fatalT(SIGNATURE, "Interface Determination failed for message {0}", new Object[]{xiMessage.getMessageKey()});
        throw TRACE.throwing(SIGNATURE, re);
      }

      // Computed per receiver; a receiver with no interface determinations adds nothing to the
      // result list.
      final boolean doInterfaceSplit = interfaceDeterminationCollection.size() != 1;
      // Built from this receiver's determinations; its isActive() decides whether serialization is
      // applied to the messages routed below.
      final MaintainOrderAtRuntimeSequencer maintainOrderAtRuntimeSequencer = new MaintainOrderAtRuntimeSequencer(interfaceDeterminationCollection);

      if (doInterfaceSplit && maintainOrderAtRuntimeSequencer.isActive()) {
        // Serialize the messages only in case of splits also on the interface level
        interfaceDeterminationCollection = maintainOrderAtRuntimeSequencer.getOrderedInterfaceDeterminationList();
      }

      for (final InterfaceDetermination interfaceDetermination : interfaceDeterminationCollection) {
        if (!doReceiverSplit && !doInterfaceSplit) {
          // Without any split, the sequencer serializes the original message only when it is not
          // already ExactlyOnceInOrder, leaving an existing EOIO order as it is.
          if (maintainOrderAtRuntimeSequencer.isActive()) {
              if (xiMessage.getDeliverySemantics() != DeliverySemantics.ExactlyOnceInOrder)
                  maintainOrderAtRuntimeSequencer.applySerializationToMessage(xiMessage);
          }
          applyRoutingToMessage(xiMessage, interfaceDetermination, true /* Should store IfDet ID in message */);
          resultList.add(xiMessage);
        } else {
          // Runs before each clone is made, so a BestEffort message fails on its first split
          // before any clone is added.
          checkSplitPossible(xiMessage, determinedReceiverIds);

          final XIMessage splittedMessage = splitMessage(rCtx.getXiMessage());
          if (maintainOrderAtRuntimeSequencer.isActive())
            maintainOrderAtRuntimeSequencer.applySerializationToMessage(splittedMessage);
          // Routing is applied to the clone before retention and priority are computed from it;
          // the persist-until time is based on the parent's send time.
          applyRoutingToMessage(splittedMessage, interfaceDetermination, true /* Should store IfDet ID in message */);
          determineAndApplyPersistUntilAndPriorityToMessage(xiMessage, splittedMessage);
          resultList.add(splittedMessage);
          // All split audit entries go to the parent's message key: AAE_MSG_SPLITTING once, then
          // AAE_MSG_SPLIT_CHILD with each child's key.
          if (!hasMsgBeenSplit) {
            // audit log add message for starting split for the parent
            Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "AAE_MSG_SPLITTING");
            hasMsgBeenSplit = true;
          }
          // audit log add message for starting split for the child
          Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS,
              "AAE_MSG_SPLIT_CHILD",new Object[] {splittedMessage.getMessageKey()});
        }
      }
    }
    // The closing entry and the flush happen only after at least one clone; a routing without a
    // split writes none of these entries.
    if (hasMsgBeenSplit) {
      // End of split complete for parent message
      Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "AAE_MSG_SPLIT_COMPLETE");
      // Flush the collected audit log entries
      Audit.flushAuditLogEntries(xiMessage.getMessageKey());
    }
    return TRACE.beLogged(Severity.PATH) ? TRACE.exiting(SIGNATURE, hasMsgBeenSplit) : hasMsgBeenSplit;
  }

  /**
   * This method sets the retention and the priority for the receiver message
   * based on the settings for it.
   *
   * @param parent The parent message
   * @param splittedMessage The split message on which persist-until and priority are set
   */
  private static void determineAndApplyPersistUntilAndPriorityToMessage(XIMessage parent, XIMessage splittedMessage)
  {
    // A positive retention period is added to the parent's send time; zero or a negative period
    // gives 0. For example, send time 1000 and period 500 give persist-until 1500.
    final long splittedMessagePersistDuration = XIAdapter.getMessageRetentionPeriod(splittedMessage);
    final long persistUntil = splittedMessagePersistDuration > 0 ? parent.getTimeSent() + splittedMessagePersistDuration : 0;
    splittedMessage.setPersistUntil(persistUntil);
    splittedMessage.setMessagePriority(XIAdapter.getMessagePriority(splittedMessage));
  }

  /**
   * BestEffort is treated as synchronous and cannot be split; the receiver collection is only used
   * for the count in the trace entry.
   */
  private static void checkSplitPossible(XIMessage xiMessage, Collection<?> determinedReceivers) throws MessagingException
  {
    final String SIGNATURE = "checkSplitPossible(XIMessage, Collection<?>)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{xiMessage, determinedReceivers});
    // A synchronous message cannot be split
    if (xiMessage.getDeliverySemantics() == DeliverySemantics.BestEffort) {
      TRACE.fatalT(SIGNATURE, "Unable to split synchronous message {0} . There were {1} receivers determined for this message",
          new Object[]{xiMessage.getMessageKey(), determinedReceivers.size()});
      throw TRACE.throwing(SIGNATURE, new MessagingException("Unable to split a synchronous message"));
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Works like performStandardRouting but over Receiver objects from the wildcard result. One
   * interface determination supplier is created for the whole result and queried again after each
   * receiver is set as the interim receiver on the context. Each receiver and determination pair
   * is applied with applyWildcardRoutingToMessage: in place when there is one receiver with one
   * determination, otherwise on a clone.
   */
  private boolean performWildcardRouting(final ReceiverDeterminationResult result, final RoutingContext rCtx, final List<XIMessage> resultList)
                                         throws MessagingException, RoutingException
  {
    final String SIGNATURE = "performWildcardRouting(ReceiverDeterminationResult, RoutingContext, List<XIMessage>)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{result, rCtx, resultList});
    }

    boolean hasMsgBeenSplit = false;
    final boolean doReceiverSplit = result.getWildcardResult().size() != 1;
    final InterfaceDeterminationHandler.InterfaceDeterminationSupplier interfaceDeterminationSupplier =
        InterfaceDeterminationHandler.createReceiverWildcardBasedInterfaceDeterminationSupplier(rCtx, result);

    Collection<InterfaceDetermination> interfaceDeterminations;
    for (final Receiver receiver : result.getWildcardResult()) {
      RoutingUtils.applyInterimReceiver(rCtx, receiver);
      // The shared supplier is queried only after this iteration's interim receiver has been
      // applied to the context.
      interfaceDeterminations = interfaceDeterminationSupplier.get();
      final boolean doInterfaceSplit = interfaceDeterminations.size() != 1;
      final MaintainOrderAtRuntimeSequencer maintainOrderAtRuntimeSequencer = new MaintainOrderAtRuntimeSequencer(interfaceDeterminations);

      if (doInterfaceSplit && maintainOrderAtRuntimeSequencer.isActive()) {
        // Serialize the messages only in case of splits also on the interface level
        interfaceDeterminations = maintainOrderAtRuntimeSequencer.getOrderedInterfaceDeterminationList();
      }

      for (final InterfaceDetermination interfaceDetermination : interfaceDeterminations) {
        if (!doReceiverSplit && !doInterfaceSplit) {
          if (maintainOrderAtRuntimeSequencer.isActive()) {
              if (rCtx.getXiMessage().getDeliverySemantics() != DeliverySemantics.ExactlyOnceInOrder)
                  maintainOrderAtRuntimeSequencer.applySerializationToMessage(rCtx.getXiMessage());
          }
          applyWildcardRoutingToMessage(rCtx.getXiMessage(), receiver, interfaceDetermination);
          resultList.add(rCtx.getXiMessage());
        } else {
          // Checked per split, before cloning, as in standard routing.
          checkSplitPossible(rCtx.getXiMessage(), result.getWildcardResult());
          final XIMessage splittedMessage = splitMessage(rCtx.getXiMessage());
          if (maintainOrderAtRuntimeSequencer.isActive())
            maintainOrderAtRuntimeSequencer.applySerializationToMessage(splittedMessage);
          applyWildcardRoutingToMessage(splittedMessage, receiver, interfaceDetermination);
          // The parent's send time is taken from the context's message, which is the message being
          // split.
          determineAndApplyPersistUntilAndPriorityToMessage(rCtx.getXiMessage(), splittedMessage);
          resultList.add(splittedMessage);
          if (!hasMsgBeenSplit) {
            // audit log add message for starting split for the parent
            Audit.addAuditLogEntry(rCtx.getXiMessage().getMessageKey(), AuditLogStatus.SUCCESS, "AAE_MSG_SPLITTING");
            hasMsgBeenSplit = true;
          }
          // audit log add message for starting split for the child
          Audit.addAuditLogEntry(rCtx.getXiMessage().getMessageKey(), AuditLogStatus.SUCCESS,
              "AAE_MSG_SPLIT_CHILD", new Object[] {splittedMessage.getMessageKey()});
        }
      }
    }
    if (hasMsgBeenSplit) {
      // End of split complete for parent message
      Audit.addAuditLogEntry(rCtx.getXiMessage().getMessageKey(), AuditLogStatus.SUCCESS, "AAE_MSG_SPLIT_COMPLETE");
      // Flush the collected audit log entries
      Audit.flushAuditLogEntries(rCtx.getXiMessage().getMessageKey());
    }

    return TRACE.exiting(SIGNATURE, hasMsgBeenSplit);
  }

  /**
   * Wraps performXIMessageSplit. On failure, it records AAE_MSG_SPLIT_ERROR with the error text in
   * the parent's audit log before rethrowing the same RoutingException.
   */
  private XIMessage splitMessage(XIMessage parentMsg) throws RoutingException
  {
    final String SIGNATURE = "splitMessage(XIMessage)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{parentMsg});
    }
    XIMessage splittedMessage = null;
    try {
      if (TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(SIGNATURE, "About to split message {0} ", new Object[] { parentMsg.getMessageKey() });
      }
      splittedMessage = performXIMessageSplit(parentMsg);
    } catch (RoutingException re) {
      TRACE.catching(SIGNATURE, re);
      TRACE.fatalT(SIGNATURE, "Cloning message {0} failed", new Object[] { parentMsg.getMessageKey() });
      Audit.addAuditLogEntry(parentMsg.getMessageKey(), AuditLogStatus.ERROR,
          "AAE_MSG_SPLIT_ERROR", new Object[] { re.getLocalizedMessage() });
      throw TRACE.throwing(SIGNATURE, re);
    }
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE, splittedMessage.getMessageKey());
    }
    return splittedMessage;
  }

  /**
   * Unless the determination uses multi-mapping, retry settings are taken from the wildcard
   * receiver and the determination's action. With multi-mapping, an EOIO message is instead marked
   * as a parent message for sub-sequence handling. The determination id is always stored in the
   * message here.
   */
  private void applyWildcardRoutingToMessage(final XIMessage ximsg, final Receiver receiver, final InterfaceDetermination interfaceDetermination)
                                             throws RoutingException, MessagingException
  {
    final String SIGNATURE = "applyRoutingToMessage(XIMessage, Receiver, InterfaceDetermination)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{ximsg.getMessageKey(), receiver, interfaceDetermination});
    }


    if (interfaceDetermination.getMappingRequired() != InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
      RoutingUtils.tryApplyRetrySettingsToMessage(ximsg, receiver, extractAction(interfaceDetermination));
    } else if (DeliverySemantics.ExactlyOnceInOrder == ximsg.getDeliverySemantics()) {
      ximsg.setSubSequenceHandling(SubSequenceHandling.ParentMessage);
    }

    // Runs before the receiver is written, because differentReceiver compares the target with the
    // message's current receiver.
    resetSequenceNumberIfRequired(ximsg, new Party(receiver.getParty()), new Service(receiver.getService()));
    applyReceiverAndEndpointToMessage(ximsg, receiver.getParty(), receiver.getService(), interfaceDetermination,true /* Should store IfDet ID in message */);
  }

  private static Action extractAction(final InterfaceDetermination interfaceDetermination)
  {
    // Built from the determination's interface name and namespace; used both for retry settings
    // and as the receiver action.
    return new Action(interfaceDetermination.getInterfaceName(), interfaceDetermination.getInterfaceNamespace());
  }

  /**
   * Requires a determination with an all-in-one object id; otherwise a MessagingException is
   * thrown. Without multi-mapping, the receiver binding comes from the determination's receiver
   * connectivity id, and its retry settings are applied. With multi-mapping, the binding of the
   * first split interface from the CPA lookup is used, no retry settings are applied, and an EOIO
   * message is marked as a sub-sequence parent.
   */
  private void applyRoutingToMessage(final XIMessage xiMessage, final InterfaceDetermination ifDet, final boolean storeIfDetIdInMessage) throws MessagingException, RoutingException
  {
    final String SIGNATURE = "applyRoutingToMessage(XIMessage, InterfaceDetermination, boolean)";
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{xiMessage.getMessageKey(), ifDet, storeIfDetIdInMessage});
    }

    Binding receiverBinding = null;
    if (ifDet != null && ifDet.getAllInOneObjectId() != null) {
      if (ifDet.getMappingRequired() != InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
        receiverBinding = RoutingUtils.queryCPAForBinding(ifDet.getReceiverConnectivityId());
        RoutingUtils.applyRetrySettingsToMessage(xiMessage, receiverBinding);
      } else {
        final Collection<Interface> splitInterfaces = RoutingUtils.queryCPAForInterfaces(ifDet);
        Iterator<Interface> it = splitInterfaces.iterator();
        if (it.hasNext()) {
          final InterfaceImpl splitInterface = (InterfaceImpl) it.next();
          receiverBinding = RoutingUtils.queryCPAForBinding(splitInterface.getReceiverConnectivityId());
        }

        if (DeliverySemantics.ExactlyOnceInOrder == xiMessage.getDeliverySemantics())
          xiMessage.setSubSequenceHandling(SubSequenceHandling.ParentMessage);
      }
    } else {
      TRACE.errorT(SIGNATURE,
          "Could not set destination and retry settings as interface determination object was {0} and binding object was {1}",
          new Object[] {ifDet == null ? "null" : ifDet.getObjectId(), receiverBinding == null ? "null" : receiverBinding.getObjectId()}
      );
      throw TRACE.throwing(SIGNATURE, new MessagingException(
          "Could not retrieve InterfaceDetermination and/or ReceiverBinding from CPA Cache"));
    }

    // Reset before the receiver is applied, since afterwards the message's receiver would already
    // equal the binding's ToParty and ToService.
    resetSequenceNumberIfRequired(xiMessage, new Party(receiverBinding.getToParty()), new Service(receiverBinding.getToService()));
    applyReceiverAndEndpointToMessage(xiMessage, receiverBinding.getToParty(), receiverBinding.getToService(), ifDet, storeIfDetIdInMessage);
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Sets the receiver party and service, then the receiver action derived from the determination.
   * It optionally stores the determination id and fallback data, and finally sets a local loopback
   * endpoint.
   */
  private static void applyReceiverAndEndpointToMessage(XIMessage xiMessage, String receiverParty, String receiverService, final InterfaceDetermination ifDet, boolean storeIfDetIdInMessage) throws MessagingException
  {
    xiMessage.setToParty(new Party(receiverParty));
    xiMessage.setToService(new Service(receiverService));
    ICOHelper.setReceiverActionForICOMessage(xiMessage, extractAction(ifDet));

    if (storeIfDetIdInMessage)
      storeInterfaceDeterminationIdInMessage(xiMessage, ifDet);

    // Any endpoint set upfront is overwritten
    xiMessage.setEndpoint(new Endpoint(Transport.Loopback, "<local>"));
  }

  /**
   * If the message has a sequence number, is sticky and is routed to a different
   * receiver party or service, the message key, its serialization context and the
   * next sequence number are registered with the
   * {@link com.sap.aii.adapter.xi.routing.order.StagingEoioMessageHandler} and the
   * sequence number of the message is reset to -1.
   *
   * @param xiMessage the message which will be resetted if required
   * @param toParty the receiver party the message is routed to
   * @param toService the receiver service the message is routed to
   */
  private static void resetSequenceNumberIfRequired(XIMessage xiMessage, final Party toParty, final Service toService)
  {
    final String SIGNATURE = "resetSequenceNumberIfRequired(XIMessage)";
    if (TRACE.beLogged(Severity.PATH))
       TRACE.entering(SIGNATURE, new Object[]{xiMessage.getMessageKey()});
    // For example, a sticky message with sequence number 5 addressed to P1/S1 and routed to P2/S1
    // registers its key, serialization context and 6 with the staging handler, and is reset to -1.
    // Routed to P1/S1 again, or with sequence number 0 or -1, it is left unchanged.
    if (xiMessage.getSequenceNumber() > 0 && xiMessage.isSticky() && differentReceiver(xiMessage, toParty, toService)) {
      // Register the parent serialization context for the staged message
      if (StagingEoioMessageHandler.getInstance() != null) {
        StagingEoioMessageHandler.getInstance().registerParentContextForMessage(
                xiMessage.getMessageKey(),
                xiMessage.getSerializationContextDefinition(),
                xiMessage.getSequenceNumber() + 1);
      } else {
        TRACE.errorT(SIGNATURE,
            "StagingEoioMessageHandler is not started - message with id {0}, serialization context {1} and sequence number {2} could not be registered.",
            new Object[] {xiMessage.getMessageKey(), xiMessage.getSerializationContextDefinition(), xiMessage.getSequenceNumber()}
        );
      }
      xiMessage.setSequenceNumber(-1);
    }
    if (TRACE.beLogged(Severity.PATH))
       TRACE.exiting(SIGNATURE);
  }

  /**
   * @return <b>true</b> if the receiver party or service of <b>xiMessage</b> differs
   *         from the given ones.
   */
  private static boolean differentReceiver(XIMessage xiMessage, Party toParty, Service toService)   {
    // Under the equals contract, a null current party or service on the message counts as
    // different.
    return !toParty.equals(xiMessage.getToParty()) || !toService.equals(xiMessage.getToService());
  }

  /**
   * This method stores the object ID of the interface determination inside the xiMessage.
   *
   * @param xiMessage the xiMessage in which the information is stored
   * @param ifDet the interface determination with the information
   */
  private static void storeInterfaceDeterminationIdInMessage(final XIMessage xiMessage, final InterfaceDetermination ifDet)
          throws MessagingException
  {
    final String SIGNATURE = "storeInterfaceDeterminationIdInMessage(XIMessage, InterfaceDetermination)";
    if (TRACE.beLogged(Severity.PATH))
      TRACE.entering(SIGNATURE, new Object[]{xiMessage.getMessageKey(), ifDet});

    //The persisted form of the interface determination ID inside the message
    xiMessage.setInterfaceDeterminationObjectId(ifDet.getObjectId());

    // The object id above is written even when the fallback is disabled; only the hash and source
    // attributes depend on this flag.
    if (!XIAdapter.isIfDetFallbackMechanismDisabled()) {
      //The following attributes are used for the fallback mechanism in case the original interface determination can no longer be found
      try{
        // A hash failure is only traced. Since the other properties follow in the same try, none
        // of them are written then, while the object id stays set.
        final String ifObjHash = InterfaceDeterminationHelper.calculateInterfaceDeterminationObjectHash(ifDet);

        if(TRACE.beLogged(Severity.DEBUG))
          TRACE.debugT(SIGNATURE, "Inserting fallback hash {0} to the message header", new Object[]{ifObjHash});

        xiMessage.setMessageProperty("http://sap.com/xi/XI/Message/30/routing", "InterfaceDeterminationHash", ifObjHash);

        // The source message type, its namespace and the operation are each written only when
        // present, all under the same routing namespace as the hash.
        if (ifDet.getFromXmlRoot() != null) {
          xiMessage.setMessageProperty("http://sap.com/xi/XI/Message/30/routing", "SourceMessageType", ifDet.getFromXmlRoot());
        }

        if (ifDet.getFromXmlRootNamespace() != null) {
          xiMessage.setMessageProperty("http://sap.com/xi/XI/Message/30/routing", "SourceMessageTypeNS", ifDet.getFromXmlRootNamespace());
        }

        if(ifDet.getFromOperation() != null) {
          xiMessage.setMessageProperty("http://sap.com/xi/XI/Message/30/routing", "InterfaceFromOperation", ifDet.getFromOperation());
        }
      }catch(RoutingException re){
        TRACE.catching(SIGNATURE, re);
        TRACE.errorT(SIGNATURE, "calculation of the IfDet hash for object with ID {0} for message {1} failed (will NOT be written to msg header)",
                new Object[]{ifDet.getObjectId(), xiMessage.getMessageKey()});
      }
    }

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE);
  }

}
