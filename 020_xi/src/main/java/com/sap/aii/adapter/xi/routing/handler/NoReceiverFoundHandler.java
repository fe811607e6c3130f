/*
 * Decides what happens to a message when receiver determination found no receivers, using a
 * behaviour setting fetched once in the constructor for the routing context's all-in-one object
 * id. Callers construct the handler, call handle(), and only then read isDefaultReceiver() and
 * getDefaultReceiverId(). handle() takes the message key from the context's message and dispatches
 * on the setting. The ignore behaviour flags the message to be ignored. The default-receiver
 * behaviour records the configured id on this handler and marks the routing context. The error
 * behaviour, or a setting with no case of its own, throws a RoutingException. The ignore, error
 * and default-receiver-with-id paths also write an audit entry under the message key.
 */
package com.sap.aii.adapter.xi.routing.handler;

import com.sap.aii.adapter.xi.routing.RoutingContext;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

public class NoReceiverFoundHandler {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/handler/NoReceiverFoundHandler.java#1 $";
  private static final Trace TRACE = new Trace( VERSION_ID );
  private RoutingContext routingContext = null;
  private A1ObjectProperties a1ObjectProperties = null;
  /**
   * Set only by handleDefaultReceiver once a non-null default id is found; stays false for every
   * other behaviour and if handle() is never called.
   */
  private boolean isDefaultReceiver = false;
  private String defaultReceiverId = null;
  
  /**
   * The properties are looked up eagerly, so a configuration failure surfaces here and not in
   * handle(); rCtx must not be null because its id is read right away.
   */
  public NoReceiverFoundHandler( RoutingContext rCtx ) throws RoutingException {
    final String SIGNATURE = "NoReceiverFoundHandler(RoutingContext)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { rCtx });
    }
    this.routingContext = rCtx;

    try {
      this.a1ObjectProperties = RoutingUtils.queryCPAForA1ObjectProperties(this.routingContext.getAllInOneObjectId());
    } catch (RoutingException re) {
      TRACE.fatalT(SIGNATURE, "Could not determine behaviour in case of no receiver found because lookup of A1ObjectProperties for AllInOneObjectId {0} failed, due to {1}",
        new Object[] { routingContext.getAllInOneObjectId(), re.getMessage() });
      // The caught exception is tagged in place, not wrapped, so the caller keeps the lookup's own
      // message but with the ROUTING category and CONFIGURATION_ERROR code.
      re.setErrorCategory("ROUTING");
      re.setErrorCode("CONFIGURATION_ERROR");
      throw TRACE.throwing(SIGNATURE, re);
    }

  }

  /**
   * Returns normally only for IGNORE and for DEFAULT_RECEIVER with an id configured; every other
   * path ends in a RoutingException with category ROUTING.
   */
  public void handle() throws RoutingException {
    
    MessageKey msgKey = routingContext.getXiMessage().getMessageKey();
    
    switch (this.a1ObjectProperties.getNoReceiverFoundBehaviour()) {
      case IGNORE:
        handleIgnore(msgKey);
        break;
      case DEFAULT_RECEIVER:
        handleDefaultReceiver(msgKey);
        break;
      case ERROR:
        handleError(msgKey);
        break;
      // Any behaviour value without its own case is reported as a misconfiguration.
      default:
        handleIllegalSetting();
        break;
    }
  }

  
  /**
   * Always throws; unlike the error path, it writes no audit entry.
   */
  private void handleIllegalSetting() throws RoutingException {
    final String SIGNATURE = "handleIllegalSetting()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE);
    }
    TRACE.errorT(SIGNATURE, "The AllInOneObject is not configured properly for cases where the receiver determination did not find any receivers at all");
    RoutingException rex = new RoutingException("Receiver Determination did not find any receivers at all and is not configured properly for this case");
    rex.setErrorCategory("ROUTING");
    rex.setErrorCode("NO_RECEIVER_FOUND");
    // Both branches throw the same exception; it is routed through TRACE.throwing only when path
    // tracing is enabled.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      throw TRACE.throwing(SIGNATURE, rex);
    } else {
      throw rex;
    }
  }

  private void handleError(MessageKey msgKey) throws RoutingException {
    final String SIGNATURE = "handleError(MessageKey msgKey)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { msgKey });
    }
    TRACE.infoT(SIGNATURE, "The AllInOneObject is configured to throw an error if receiver determination did not find any receivers at all ");

    // The audit status is SUCCESS even though this method then throws.
    Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "AAE_NO_REC_ERROR");

    // finally report back with an error
    RoutingException re = new RoutingException("Receiver Determination did not find any receivers at all");
    re.setErrorCategory("ROUTING");
    re.setErrorCode("NO_RECEIVER_FOUND");

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      throw TRACE.throwing(SIGNATURE, re);
    } else {
      throw re;
    }
  }

  private void handleDefaultReceiver(MessageKey msgKey) throws RoutingException {

    final String SIGNATURE = "handleDefaultReceiver(MessageKey)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { msgKey });
    }
    
    // This local shadows the field of the same name; the field is assigned only after the value is
    // known to be non-null.
    String defaultReceiverId = this.a1ObjectProperties.getDefaultReceiverId();
    
    if (defaultReceiverId != null) {
      TRACE.infoT(SIGNATURE, "The AllInOneObject is configured to use the default receiver with id= {0} in cases where no receivers were found at all", new Object[] { defaultReceiverId});
      this.defaultReceiverId = defaultReceiverId;
      this.isDefaultReceiver = true;
      
      // Records on the shared routing context that the determination type is Default_Receiver.
      routingContext.setReceiverDeterminationType(ReceiverDeterminationType.Default_Receiver);
      
      Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "AAE_NO_REC_DEFAULT", new Object[] { defaultReceiverId });
      
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        TRACE.exiting(SIGNATURE);
      }
      return;
    } else {
      // A default-receiver setting without an id fails with NO_RECEIVER_FOUND, writes no audit
      // entry and leaves this handler's default-receiver fields unset.
      TRACE.errorT(SIGNATURE, "The AllInOneObject is configured to use a default receiver, but there was no default receiver id given.");
      RoutingException re = new RoutingException("No default receiver id given.");
      re.setErrorCategory("ROUTING");
      re.setErrorCode("NO_RECEIVER_FOUND");

      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        throw TRACE.throwing(SIGNATURE, re);
      } else {
        throw re;
      }
    }
  }

  private void handleIgnore(MessageKey msgKey) {
    final String SIGNATURE = "handleIgnore(MessageKey)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { msgKey });
    }
    TRACE.infoT(SIGNATURE, "The AllInOneObject is configured to ignore cases where no receivers were found at all");

    Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "AAE_NO_REC_IGNORE");
    // mark the message to be ignored
    MessageProcessingFeatures mpf = this.routingContext.getXiMessage().getMessageProcessingFeatures();
    // The message may carry no processing features yet; a new object is attached to the message
    // before flagging, so the ignore mark is stored on the message itself.
    if (mpf == null) {
      mpf = new MessageProcessingFeatures();
      this.routingContext.getXiMessage().setMessageProcessingFeatures(mpf);
    }
    mpf.setIgnoreMsg();
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }

  }

  /**
   * True only after handle() has taken the default-receiver path without throwing.
   */
  public boolean isDefaultReceiver() {
    return isDefaultReceiver;
  }

  /**
   * Null unless isDefaultReceiver() returns true.
   */
  public String getDefaultReceiverId() {
    return defaultReceiverId;
  }

}
