/*
 * Runs the one-way request step of a module chain as a stateless session bean. process looks up
 * the channel named by the module context and forces exactly-once delivery on the request. It then
 * does one of three things: it leaves the message in place (pass-through), sends it to the
 * messaging system (inbound channel), or hands it to the module processor under a target channel
 * (any other direction). Before branching it saves the incoming message as supplemental data, and
 * onFault later reads that message back, makes it synchronous and best-effort, and restores it as
 * principal data. Audit entries go under the key kept in "audit.key", and a synchronizer key built
 * from the request is left under "synchronizer.key".
 */
package com.sap.aii.af.app.modules.orch;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.util.orch.Synchronizer;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.Status;
import javax.transaction.Transaction;

/**
 * <code>RequestOnewayBean</code> is an implementation of the stateless
 * session bean.
 * It is a class for the request one way step.
 */
public class RequestOnewayBean extends MessagingBeanBase
    implements SessionBean, SModule
{

    // implementation of interfaces and abstract methods //////////////////////

    //////////////////////////////////////////////////
    // SessionBean.ejbCreate()
    //////////////////////////////////////////////////
    public void ejbCreate() throws CreateException
    {
    }

    //////////////////////////////////////////////////
    // SessionBean.ejbActivate()
    //////////////////////////////////////////////////
    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    //////////////////////////////////////////////////
    // SessionBean.ejbPassivate()
    //////////////////////////////////////////////////
    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    //////////////////////////////////////////////////
    // SessionBean.ejbRemove()
    //////////////////////////////////////////////////
    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    //////////////////////////////////////////////////
    // SessionBean.setSessionContext
    //////////////////////////////////////////////////
    public void setSessionContext(SessionContext arg0)
      throws EJBException, RemoteException
    {
    }

    //////////////////////////////////////////////////
    // SModule.process(ModuleContext, ModuleData)
    //////////////////////////////////////////////////
    public ModuleData process(ModuleContext moduleContext, ModuleData moduleData)
        throws ModuleException
    {
        String SIGNATURE = "process(ModuleContext,ModuleData)";
        // Paired with TRACE.exiting in the finally block, so every exit path closes the trace
        // scope, including a thrown ModuleException.
        TRACE.entering(SIGNATURE);

        // Runs before the try, so a failure here propagates without the error audit entry or the
        // wrapping done by the catch block.
        init();

        // Declared outside the try so the catch block can see it; it stays null when the lookup or
        // the cast fails first, and then no error audit entry is written.
        MessageKey auditkey = null;

        try
        {
            String channelId = moduleContext.getChannelID();
            LookupManager cpa = LookupManager.getInstance();
            // The channel's direction decides both the direction of a newly built audit key and
            // which branch runs below.
            Channel channel = cpa
              .getCPAObject(CPAObjectType.CHANNEL, channelId);

            Message message = (Message)moduleData.getPrincipalData();
            String messageId = message.getMessageId();

            // The non-pass-through branches set principal data to null, so the request is kept
            // under ORIGINAL_REQUEST_MESSAGE; onFault reads it back from there to restore it.
            moduleData
              .setSupplementalData(
                ORIGINAL_REQUEST_MESSAGE,
                message);

            auditkey = (MessageKey)moduleData.getSupplementalData(
              "audit.key");
            // A key left by an earlier module is reused; otherwise one is built from the message
            // ID with the direction opposite to the channel's (an INBOUND channel gives an
            // OUTBOUND key, any other direction an INBOUND key) and stored for later modules.
            if (auditkey == null)
            {
                auditkey = new MessageKey(
                  messageId,
                  channel.getDirection() == Direction.INBOUND
                    ? MessageDirection.OUTBOUND
                    : MessageDirection.INBOUND);
                moduleData.setSupplementalData(
                  "audit.key",
                  auditkey);
            }

            Audit.addAuditLogEntry(
              auditkey,
              AuditLogStatus.SUCCESS,
              TEXT_ENTERING);

            // ensure that the request qos is exactly once
            DeliverySemantics qos = message.getDeliverySemantics();
            // Only when the semantics actually change is anything done: the request becomes
            // ExactlyOnce, and if a transaction manager exists but no transaction is active, a
            // transaction stored under "transaction" (the request-response step stores one there
            // when it suspends it) is resumed; a request already ExactlyOnce resumes nothing.
            if (qos != DeliverySemantics.ExactlyOnce)
            {
                message.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                // resume transaction, if it was suspended
                if (txmanager != null
                    && txmanager.getStatus() == Status.STATUS_NO_TRANSACTION)
                {
                    Transaction tx = (Transaction)moduleData
                    .getSupplementalData(
                      "transaction");
                    if (tx != null)
                        txmanager.resume(tx);
                }
            }

            // Boolean.valueOf gives true only for "true" in any letter case, so a missing value
            // (null) or any other text means the message is processed, not passed through.
            boolean passthru = Boolean
              .valueOf(
                moduleContext.getContextData(
                  "passThrough")).booleanValue();

            if (channel.getDirection() == Direction.INBOUND)
            {
                // Pass-through leaves the request as principal data for the next module and only
                // writes an audit entry and a debug trace.
                if (passthru)
                {
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_PASSTHRU);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_PASSTHRU);
                }
                else
                {
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_SENDMS);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_SENDMS);
                    // One-way send with no reply, so principal data is then set to null and the
                    // module returns no message.
                    retrieveConnection(moduleContext, channel)
                    .send(message);
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_SENDMS_DONE);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_SENDMS_DONE);
                    moduleData.setPrincipalData(null);
                }
            }
            else
            {
                if (passthru)
                {
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_FORWARD);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_FORWARD);
                }
                else
                {
                    // Not inbound and not pass-through: the target channel is resolved,
                    // ensureModuleProcessor runs before mp is used, and mp.process runs that
                    // channel's modules on the same module data.
                    String targetChannelId = getTargetChannelId(
                      message,
                      channel,
                      cpa,
                      moduleContext);
                    ensureModuleProcessor();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_CALLMP);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_CALLMP);
                    // moduleData is replaced by the processor's result; its principal data only
                    // feeds the true/false "returned with response" entry and is then cleared as
                    // in the send branch.
                    moduleData = mp.process(targetChannelId, moduleData);
                    Message response = (Message)moduleData.getPrincipalData();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_CALLMP_DONE,
                      new Object[] { response != null ? Boolean.TRUE : Boolean.FALSE });
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_CALLMP_DONE,
                          new Object[] { response != null ? Boolean.TRUE : Boolean.FALSE });
                    moduleData.setPrincipalData(null);
                }
            }

            // create Synchronizer.Key and store it as supplemental data
            Synchronizer.Key skey = Synchronizer.createKey(message);
            // The key comes from the request captured at the start, never from a response, and is
            // stored on whichever ModuleData is returned, including the one produced by
            // mp.process.
            moduleData.setSupplementalData("synchronizer.key", skey);

            Audit.addAuditLogEntry(
              auditkey,
              AuditLogStatus.SUCCESS,
              TEXT_LEAVING);

            return moduleData;
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, TEXT_ERROR, new Object[] { e });

            // With no audit key yet, the error reaches only the trace.
            if (auditkey != null)
            {
                Audit.addAuditLogEntry(
                  auditkey,
                  AuditLogStatus.ERROR,
                  TEXT_ERROR,
                  new Object[] { e.toString() });
            }

            // A ModuleException is rethrown unchanged; any other failure (lookup, send,
            // transaction resume) is wrapped with its message and cause, so callers only ever see
            // ModuleException.
            if (e instanceof ModuleException)
            {
                throw (ModuleException)e;
            }
            else
            {
                throw new ModuleException(e.getMessage(), e);
            }
        }
        finally
        {
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * This method provides a central point for handling faults originating from
     * process calls on downstream (or succeeding) processing steps, within this
     * module.
     * 
     * Restore the delivery semantics to synchronous before returning the faulting module data.
     */
    @Override
    public ModuleData onFault(ModuleContext moduleContext, ModuleData moduleData, Exception e)
    {

      final String SIGNATURE = "onFault(ModuleContext, ModuleData, Exception)";
      // The request that process stored under ORIGINAL_REQUEST_MESSAGE, cast to XIMessage because
      // that type exposes the processing mode.
      final XIMessage m = (XIMessage)moduleData.getSupplementalData(ORIGINAL_REQUEST_MESSAGE);

      if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
      {
        TRACE.debugT(SIGNATURE, "Restore the delivery semantics for message {0} before " +
            "returning the exception {1}", new Object[]{m.getMessageId(), e});
      }
      
      //
      // Only attempt to restore the message processing mode if it has really been changed.
      //
      final ProcessingMode processingMode = m.getProcessingMode();
      // For any mode other than SYNCHRONOUS the message is set to SYNCHRONOUS with BestEffort
      // semantics, the semantics the request-response step also forces; an already synchronous
      // message is left as it is.
      if(processingMode != ProcessingMode.SYNCHRONOUS)
      {
          m.setProcessingMode(ProcessingMode.SYNCHRONOUS);
          try
          {
            m.setDeliverySemantics(DeliverySemantics.BestEffort);
          }
          catch(InvalidParamException ipexc)
          {
            // A rejected semantics change is only traced as a warning; the mode change stays and
            // the message is still returned.
            TRACE.catching(SIGNATURE, ipexc);
            TRACE.warningT(SIGNATURE, "Could not restore the delivery semantics for message {0} " +
                "due to {1}", new Object[]{m.getMessageId(), ipexc});
          }
      }
      //
      // Always restore the message so that getPrincipalData() returns a valid message.
      //
      moduleData.setPrincipalData(m);
      
      // The same ModuleData goes back with the original request as principal data, which process
      // may have set to null.
      return moduleData;
    }

    // Constants ////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////
    // version id
    //////////////////////////////////////////////////
    public static final String VERSION_ID
      = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/RequestOnewayBean.java#1 $";
    //////////////////////////////////////////////////
    // trace stuff
    //////////////////////////////////////////////////
    private static final Trace TRACE
      = new Trace(VERSION_ID);
    /**
     * Audit and debug texts for this step carry the ROB prefix; a {0} placeholder is filled from
     * the Object[] passed with the entry.
     */
    private static final String TEXT_ENTERING
      = "ROB: entering " + RequestOnewayBean.class.getSimpleName();
    private static final String TEXT_LEAVING
      = "ROB: leaving " + RequestOnewayBean.class.getSimpleName();
    private static final String TEXT_PASSTHRU
      = "ROB: passing through ...";
    private static final String TEXT_SENDMS
      = "ROB: sending to the messaging system ...";
    private static final String TEXT_SENDMS_DONE
      = "ROB: returned with no response";
    private static final String TEXT_FORWARD
      = "ROB: forwarding the request message";
    private static final String TEXT_CALLMP
      = "ROB: calling the module processor ...";
    /**
     * Here {0} receives Boolean.TRUE or Boolean.FALSE, depending on whether the module processor
     * returned a message.
     */
    private static final String TEXT_CALLMP_DONE
      = "ROB: returned with response: {0}";
    private static final String TEXT_ERROR
      = "ROB: error during processing: {0}";

    //////////////////////////////////////////////////
    // supplemental data key
    //////////////////////////////////////////////////
    private static final String ORIGINAL_REQUEST_MESSAGE = "original.request.message";

} // end of RequestOnewayBean.java
