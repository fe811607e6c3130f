/*
 * Runs the request-response step of a module chain as a stateless session bean. process forces
 * best-effort delivery on the request; when that changes the semantics and a transaction is
 * active, it suspends the transaction and stores it under "transaction". It then passes the
 * message through, makes a synchronous call with a timeout to the messaging system (inbound
 * channel), or runs the target channel's modules through the module processor (any other
 * direction). A response must be of class APPLICATION_RESPONSE or APPLICATION_ERROR, and it gets
 * its own audit key, which replaces "audit.key"; on the inbound path it also becomes the principal
 * data. If process fails, its catch block resumes the suspended transaction, and onFault does the
 * same for faults raised later in the chain.
 */
package com.sap.aii.af.app.modules.orch;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.util.orch.Synchronizer;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.Status;
import javax.transaction.Transaction;

/**
 * RequestResponseBean is an implementation of the stateless session bean.
 * It is a class for the request response step.
 */
public class RequestResponseBean
    extends MessagingBeanBase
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
        // Paired with TRACE.exiting in the finally block, so the trace scope is closed on both the
        // return and the throw path.
        TRACE.entering(SIGNATURE);

        // Runs before the try, so its failure bypasses the audit entry, the transaction resume and
        // the wrapping in the catch block.
        init();

        // Declared outside the try so the catch block can tell whether an audit key was set up; it
        // stays null if the lookup or the cast fails first.
        MessageKey auditkey = null;

        try
        {
            String channelId = moduleContext.getChannelID();
            LookupManager cpa = LookupManager.getInstance();
            Channel channel = cpa
              .getCPAObject(CPAObjectType.CHANNEL, channelId);

            Message message = (Message)moduleData.getPrincipalData();
            String messageId = message.getMessageId();

            auditkey = (MessageKey)moduleData.getSupplementalData(
              "audit.key");
            // Reuses an existing key. Otherwise the direction is flipped relative to the channel:
            // a request on an INBOUND channel is logged under an OUTBOUND key, and on any other
            // channel under an INBOUND key.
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

            // create Synchronizer.Key and store it as supplemental data
            Synchronizer.Key skey = Synchronizer.createKey(message);
            // Stored before the call, from the request, so the synchronizer key is in the
            // ModuleData even when the principal data is later replaced by the response.
            moduleData.setSupplementalData("synchronizer.key", skey);

            // ensure that the request has best effort
            DeliverySemantics qos = message.getDeliverySemantics();
            // A request that is not BestEffort is switched to it, and only in that case is an
            // active transaction suspended; a request that was already BestEffort keeps any
            // running transaction.
            if (qos != DeliverySemantics.BestEffort)
            {
                // suspend transaction, if present
                message.setDeliverySemantics(DeliverySemantics.BestEffort);
                // The status check skips the suspend when no transaction is active, so
                // "transaction" is only set when there really is something to resume.
                if (txmanager != null
                    && txmanager.getStatus() != Status.STATUS_NO_TRANSACTION)
                {
                    // Captured before the suspend so it can be stored under "transaction", where
                    // this method's catch block, onFault and the one-way step look for it to
                    // resume it.
                    Transaction tx = txmanager.getTransaction();
                    txmanager.suspend();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_SUSPENDTX);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_SUSPENDTX);
                    moduleData.setSupplementalData(
                      "transaction",
                      tx);
                }
            }

            // Only "true" in any letter case enables pass-through; a missing value (null) or any
            // other text means the message is processed.
            boolean passthru = Boolean
              .valueOf(
                moduleContext.getContextData(
                  "passThrough")).booleanValue();

            if (channel.getDirection() == Direction.INBOUND)
            {
                // Pass-through leaves the request as principal data and writes only an audit entry
                // and a trace.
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
                    // The timeout is read from the module context and logged as text before the
                    // blocking call.
                    long timeout = getParameterTimeout(moduleContext);
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_CALLMS,
                      new Object[] { Long.toString(timeout) });
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_CALLMS,
                          new Object[] { Long.toString(timeout) });
                    // Blocking synchronous call that returns the response message for the request.
                    Message response = retrieveConnection(
                      moduleContext,
                      channel)
                    .call(message, timeout);
                    MessageClass responseClass = response.getMessageClass();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_CALLMS_DONE,
                      new Object[] { responseClass });
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_CALLMS_DONE,
                          new Object[] { responseClass });
                    // Only application responses and application errors are accepted; any other
                    // class becomes a MessagingException with category "XIProtocol", plus the
                    // "ErrorCode" attribute when the response carries ErrorInfo.
                    if (responseClass != MessageClass.APPLICATION_RESPONSE
                        && responseClass != MessageClass.APPLICATION_ERROR)
                    {
                        MessagingException re = new MessagingException(
                          "Bad message class for RequestReponse: "
                            + responseClass);
                        re.setErrorCategory("XIProtocol");
                        ErrorInfo errorinfo = response.getErrorInfo();
                        if (errorinfo != null)
                        {
                            re.setErrorCode(errorinfo
                              .getAttribute(
                                "ErrorCode"));
                        }
                        // Thrown inside the try, so the catch below audits it, resumes a suspended
                        // transaction, and rethrows it as-is if it is a ModuleException or wraps
                        // it otherwise.
                        throw re;
                    }

                    String responseMessageId = response.getMessageId();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_FORWARD_RESP,
                      new Object[] { responseMessageId });
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_FORWARD_RESP,
                          new Object[] { responseMessageId });
                    // The response gets its own key with INBOUND direction, the opposite of the
                    // OUTBOUND key an INBOUND channel gave the request, so both messages are
                    // audited separately.
                    MessageKey responseAuditKey = new MessageKey(
                      responseMessageId,
                      MessageDirection.INBOUND);
                    Audit.addAuditLogEntry(
                      responseAuditKey,
                      AuditLogStatus.SUCCESS,
                      TEXT_FORWARDED_RESP);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_FORWARDED_RESP);

                    // Later modules log under the response key; the local auditkey still holds the
                    // request key for this method's remaining entries.
                    moduleData.setSupplementalData(
                      "audit.key",
                      responseAuditKey);
                    // The response replaces the request, so the module returns the response
                    // message to the rest of the chain.
                    moduleData.setPrincipalData(response);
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
                    // channel's modules.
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
                    // moduleData is replaced by the processor's result, and its principal data is
                    // taken as the response without being replaced again.
                    moduleData = mp.process(
                        targetChannelId,
                        moduleData);
                    Message response = (Message)moduleData.getPrincipalData();
                    Audit.addAuditLogEntry(
                      auditkey,
                      AuditLogStatus.SUCCESS,
                      TEXT_CALLMP_DONE,
                      new Object[] { response });
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                        TRACE.debugT(SIGNATURE, TEXT_CALLMP_DONE,
                          new Object[] { response });

                    // With no response message, the class check is skipped and "audit.key" keeps
                    // the request key.
                    if (response != null)
                    {
                        MessageClass responseClass = response
                          .getMessageClass();
                        Audit.addAuditLogEntry(
                          auditkey,
                          AuditLogStatus.SUCCESS,
                          TEXT_RESP_TYPE,
                          new Object[] { responseClass });
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            TRACE.debugT(SIGNATURE, TEXT_RESP_TYPE,
                              new Object[] { responseClass });
                        // Same accepted classes and same error construction as on the inbound
                        // path.
                        if (responseClass != MessageClass.APPLICATION_RESPONSE
                            && responseClass != MessageClass.APPLICATION_ERROR)
                        {
                            MessagingException re = new MessagingException(
                              "Bad message class for RequestReponse: "
                                + responseClass);
                            re.setErrorCategory(
                              "XIProtocol");
                            ErrorInfo errorinfo = response.getErrorInfo();
                            if (errorinfo != null)
                            {
                                re.setErrorCode(errorinfo
                                  .getAttribute(
                                    "ErrorCode"));
                            }
                            throw re;
                        }
                        String responseMessageId = response.getMessageId();
                        Audit.addAuditLogEntry(
                          auditkey,
                          AuditLogStatus.SUCCESS,
                          TEXT_FORWARD_RESP,
                          new Object[] { responseMessageId });
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                            TRACE.debugT(SIGNATURE, TEXT_FORWARD_RESP,
                              new Object[] { responseMessageId });
                        // OUTBOUND direction here, again the opposite of the request key, which a
                        // non-inbound channel made INBOUND.
                        MessageKey responseAuditKey = new MessageKey(
                          responseMessageId,
                          MessageDirection.OUTBOUND);
                        Audit.addAuditLogEntry(
                          responseAuditKey,
                          AuditLogStatus.SUCCESS,
                          TEXT_FORWARDED_RESP);

                        moduleData.setSupplementalData(
                          "audit.key",
                          responseAuditKey);
                    }

                }
            }

            // Logged under the request key held in the local variable, even when "audit.key" now
            // holds the response key.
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

            // With no audit key yet, the error goes only to the trace.
            if (auditkey != null)
            {
                Audit.addAuditLogEntry(
                  auditkey,
                  AuditLogStatus.ERROR,
                  TEXT_ERROR,
                  new Object[] { e.toString() });
            }

            //
            // If we suspended a transaction during processing, try to resume it now
            //
            Transaction tx = (Transaction)moduleData
              .getSupplementalData(
                "transaction");
            // A transaction is resumed only when none is active on the thread now, so a running
            // transaction is never displaced; a failed resume is audited and swallowed, so the
            // original exception is the one thrown.
            if (tx != null)
            {
                try
                {
                    if (txmanager != null
                        && txmanager.getStatus() == Status.STATUS_NO_TRANSACTION)
                    {
                        txmanager.resume(tx);
                        if (auditkey != null)
                        {
                            Audit.addAuditLogEntry(
                              auditkey,
                              AuditLogStatus.SUCCESS,
                              TEXT_RESUMETX);
                        }
                    }
                }
                catch (Exception resumeException)
                {
                    TRACE.catching(SIGNATURE, resumeException);
                    if (auditkey != null)
                    {
                        Audit.addAuditLogEntry(
                          auditkey,
                          AuditLogStatus.ERROR,
                          TEXT_RESUMETX_ERROR,
                          new Object[] { resumeException });
                    }
                }
            }

            // ModuleExceptions pass through unchanged; anything else is wrapped with its message
            // and cause.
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
     * onFault resumes the transaction suspended during processing, if any
     */
    @Override
    public ModuleData onFault(ModuleContext moduleContext, ModuleData moduleData, Exception e)
    {

      String SIGNATURE = "onFault(ModuleContext,ModuleData,Exception)";
      TRACE.entering(SIGNATURE);

      MessageKey auditkey = null;

      // Errors inside the try are only traced, so onFault always reaches its return and hands back
      // moduleData.
      try
      {
          auditkey = (MessageKey)moduleData.getSupplementalData("audit.key");
          
          //
          // Work out if we have a transaction and can do anything useful
          //
          Transaction tx = (Transaction)moduleData.getSupplementalData(
            "transaction");
          
          // Nothing is done when process never suspended a transaction; otherwise the same rule as
          // in process's catch block applies, resuming only when no transaction is active.
          if (tx != null)
          {
            try
            {
              if (txmanager != null
                && txmanager.getStatus() == Status.STATUS_NO_TRANSACTION)
              {
                txmanager.resume(tx);
                if (auditkey != null)
                {
                  Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.SUCCESS,
                    TEXT_RESUMETX);
                }
              }
            }
            catch (Exception resumeException)
            {
              TRACE.catching(SIGNATURE, resumeException);
              // A failed resume is audited only when an audit key is present; either way it does
              // not stop the fault handling.
              if (auditkey != null)
              {
                Audit.addAuditLogEntry(
                  auditkey,
                  AuditLogStatus.ERROR,
                  TEXT_RESUMETX_ERROR,
                  new Object[] { resumeException });
              }
            }
          }
      } catch(Exception ex) {
          TRACE.catching(SIGNATURE, ex);
      }

      TRACE.exiting(SIGNATURE);

      // The module data goes back unchanged; unlike the one-way step, onFault here does not touch
      // the principal data.
      return moduleData;
    }

    ////////////////////////////////////////////////////////////////////////
    // constants
    ////////////////////////////////////////////////////////////////////////
    public static final String VERSION_ID
      = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/RequestResponseBean.java#1 $";
    /**
     * Trace location built from VERSION_ID and shared by every trace call of this bean.
     */
    private static final Trace TRACE
      = new Trace(VERSION_ID);
    /**
     * Audit and debug texts for this step carry the RRB prefix, and any {0} is filled from the
     * Object[] passed with the entry.
     */
    private static final String TEXT_ENTERING
      = "RRB: entering " + RequestResponseBean.class.getSimpleName();
    private static final String TEXT_SUSPENDTX
      = "RRB: suspending the transaction";
    private static final String TEXT_RESUMETX
      = "RRB: resuming the transaction";
    private static final String TEXT_RESUMETX_ERROR
      = "RRB: failed to resume the transaction: {0}";
    private static final String TEXT_PASSTHRU
      = "RRB: passing through ...";
    /**
     * {0} receives the response message ID.
     */
    private static final String TEXT_FORWARD_RESP
      = "RRB: forwarding the response message : {0}";
    private static final String TEXT_FORWARDED_RESP
      = "RRB: forwarded the response message";
    private static final String TEXT_FORWARD
      = "RRB: forwarding the request message";
    private static final String TEXT_CALLMS
      = "RRB: calling the messaging system with timeout {0} ...";
    /**
     * {0} receives the response's MessageClass.
     */
    private static final String TEXT_CALLMS_DONE
      = "RRB: returned with response: {0}";
    private static final String TEXT_CALLMP
      = "RRB: calling the module processor ...";
    /**
     * {0} receives the response object itself, which may be null, while TEXT_RESP_TYPE receives
     * its MessageClass.
     */
    private static final String TEXT_CALLMP_DONE
      = "RRB: returned with response: {0}";
    private static final String TEXT_RESP_TYPE
      = "RRB: returned with response: {0}";
    private static final String TEXT_LEAVING
      = "RRB: leaving " + RequestResponseBean.class.getSimpleName();
    private static final String TEXT_ERROR
      = "RRB: error during processing: {0}";

} // end of RequestResponseBean.java
