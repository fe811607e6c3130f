package com.sap.aii.af.app.modules.orch;

import com.sap.aii.adapter.xi.ms.XIMessage;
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

/**
 * Module that hands a response message over to the synchronizer
 * so that the thread waiting for the correlated response is notified.
 * 
 */
public class NotifyResponseBean extends MessagingBeanBase implements
        SessionBean, SModule
{
    /** our revision */
    public final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/NotifyResponseBean.java#1 $";

    /** SAP Trace class */
    private static final Trace TRACE = new Trace(NotifyResponseBean.VERSION_ID);

    /** entering logging message */
    private static final String TEXT_ENTERING = "NRB: entering NotifyResponseBean";

    /** leaving logging message */
    private static final String TEXT_LEAVING = "NRB: leaving NotifyResponseBean";

    /** notifiying logging message prior to the notification request */
    private static final String TEXT_NOTIFYING = "NRB: notifying the receiver for {0} ...";

    /** notification succeded */
    private static final String TEXT_NOTIFIED = "NRB: notified";

    /** error during processing occured */
    private static final String TEXT_ERROR = "NRB: error during processing: {0}";

    //-----------------------------------------------------------

    /** Initializer called during creation */
    public void ejbCreate() throws CreateException
    { // everything is done in init() function - which is lazy
    }

    /**
     * Activation.
     * @throws EJBException on error
     * @throws RemoteException on error
     */
    public void ejbActivate() throws EJBException, RemoteException
    {
        // empty
    }

    /**
     * Pre passivate.
     * @throws EJBException on error
     * @throws RemoteException on error
     */
    public void ejbPassivate() throws EJBException, RemoteException
    {
        // empty
    }

    /**
     * Removal.
     * @throws EJBException
     * @throws RemoteException
     */
    public void ejbRemove() throws EJBException, RemoteException
    {
        // empty
    }

    /**
     * Set the session context.
     * @param sessionContext the context to set
     * @throws EJBException on error
     * @throws RemoteException on error
     */
    public void setSessionContext(final SessionContext sessionContext)
            throws EJBException, RemoteException
    {
        // empty
    }

    //-------------------------------------------------------------

    /**
     * Process the given message.
     * It marks the message as response or fault and hands it
     * to the synchronizer under its correlation id.
     * @param moduleContext tthe module context
     * @param moduleData the module data
     * @return the moduleData with the principal data removed
     * @throws ModuleException the modules exception on error
     */
    public ModuleData process(final ModuleContext moduleContext,
            final ModuleData moduleData) throws ModuleException
    {
        final String SIGNATURE = "process(ModuleContext,ModuleData)";
        TRACE.entering(SIGNATURE);
        // The lazy init runs on every call, but its work happens only until the first success.
        init();
        MessageKey auditkey = null;
        try
        {
            final String channelid = moduleContext.getChannelID();
            // the channel direction determines the audit key direction
            final LookupManager cpa = LookupManager.getInstance();
            final Channel channel = cpa.getCPAObject(
                    CPAObjectType.CHANNEL, channelid);
            final Message message = (Message) moduleData.getPrincipalData();
            final String messageId = message.getMessageId();
            auditkey = (MessageKey) moduleData
                    .getSupplementalData("audit.key");
            // A key already supplied by an earlier module is reused so all entries land in the
            // same audit log.
            if (auditkey == null)
            {
                // The audit direction is the opposite of the channel direction: an inbound channel
                // logs under OUTBOUND, and otherwise INBOUND.
                auditkey = new MessageKey(messageId, channel.getDirection() == Direction.INBOUND ? MessageDirection.OUTBOUND
                        : MessageDirection.INBOUND);
                moduleData.setSupplementalData(
                        "audit.key",
                        auditkey);
            }
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS,
                    TEXT_ENTERING);
            // now, lets get the correlation id. the synchronizer must have it
            final String correlationid = message.getCorrelationId();
            // The synchronizer matches the response to its waiting request by correlation ID, so
            // without one there is nothing to notify.
            if (correlationid == null)
            {
                throw new MessagingException("found no correlation ID");
            }
            // lets get what we should use as timeout
            final long timeout = getParameterTimeout(moduleContext);
            // we should see whether this is in error
            final String fault = moduleContext
                    .getContextData("fault");
            final String faultNamespace = moduleContext
                    .getContextData("faultNamespace");
            // Both the fault name and namespace are needed to mark an error; with either missing
            // the message is treated as a normal response.
            if (fault != null && faultNamespace != null)
            {
                // Only this exact namespace marks a system error; any other namespace is treated
                // as an application fault.
                if (faultNamespace.equals("http://sap.com/xi/XI/System"))
                { // system error
                    ((XIMessage) message)
                            .setMessageClass(MessageClass.SYSTEM_ERROR);
                    ((XIMessage) message).setError(fault,
                            "no additional information");
                } else
                { // application error
                    ((XIMessage) message)
                            .setMessageClass(MessageClass.APPLICATION_ERROR);
                    // Application faults carry their details in an ErrorInfo, whereas system
                    // errors are set directly on the message.
                    final ErrorInfo errorinfo = message.createErrorInfo();
                    errorinfo
                            .setAttribute(
                                    "ApplicationFaultInterface",
                                    fault);
                    errorinfo
                            .setAttribute(
                                    "ApplicationFaultInterfaceNamespace",
                                    faultNamespace);
                    errorinfo.setAttribute(
                            "ErrorCode",
                            fault);
                    errorinfo
                            .setAttribute(
                                    "AdditionalErrorText",
                                    "no additional information");
                    message.setErrorInfo(errorinfo);
                }
            } else
            {
                ((XIMessage) message)
                        .setMessageClass(MessageClass.APPLICATION_RESPONSE);
            }
            // we treat the internal response as BestEffort
            message.setDeliverySemantics(DeliverySemantics.BestEffort);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS,
                    TEXT_NOTIFYING, new Object[]
                    { correlationid });
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE, TEXT_NOTIFYING, new Object[]
                { correlationid });
            }
            // The timeout from the module context, 300000 ms by default, is passed with the
            // message to the synchronizer.
            Synchronizer.getInstance().putMessage(message, timeout);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE, TEXT_NOTIFIED);
            }
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS,
                    TEXT_NOTIFIED);
            // the message has been handed over; clear the principal data
            moduleData.setPrincipalData(null);
            Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS,
                    TEXT_LEAVING);
            return moduleData;
        } catch (final Exception e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, TEXT_ERROR, new Object[]
            { e });
            // The audit key is null only if the failure happened before it was read or built, such
            // as on a channel lookup error.
            if (auditkey != null)
            {
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR,
                        TEXT_ERROR, new Object[]
                        { e.toString() });
            }
            // Module exceptions are rethrown unchanged; any other exception is wrapped with its
            // message preserved.
            if (e instanceof ModuleException)
            {
                throw (ModuleException) e;
            }
            throw new ModuleException(e.getMessage(), e);
        } finally
        {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Called by the module processor on an error.
     * There is nothing to undo; the module data is returned unchanged.
     * @param moduleContext the module context
     * @param moduleData the module data
     * @param e the exception that occured
     * @return the module data
     */
    @Override
    public ModuleData onFault(final ModuleContext moduleContext,
            final ModuleData moduleData, final Exception e)
    {
        return moduleData;
    }
}
