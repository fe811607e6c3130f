package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 *          The MessageLoggerBean is able to log the message passed as principal data
 *          in a given location.
 *          The MessageLoggerBean is configured with the following properties:<BR/>
 *          <UL>
 *          <LI>log.condition: indicates the condition upon which the message is logged</LI>
 *          <LI>log.location: name of the logger where the message will be logged</LI>
 *          </UL><BR/>
 *          The log.condition property is composed of a mask of values selecting
 *          synchronous and/or asynchronous messages, logging on failure instead of
 *          on success, and logging without payloads.<BR/>
 *          The outcome of the logging is written into audit logs.<BR/>
 */
public class MessageLoggerBean implements SessionBean, SModule {

    private static final Trace TRACE = new Trace(MessageLoggerBean.class.getName());

    /**
     * Bit flags for log.condition. For example 5 (ASYNC|ERROR) logs non-BestEffort messages only
     * on failure, and 10 (SYNC|HIDE) logs BestEffort messages on success without payloads.
     */
    private static final int LOG_MODE_ASYNC = 0x0001;
    private static final int LOG_MODE_SYNC  = 0x0002;
    private static final int LOG_MODE_ERROR = 0x0004;
    private static final int LOG_MODE_HIDE  = 0x0008;

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    public void setSessionContext(SessionContext arg0) throws EJBException, RemoteException
    {
    }

    /**
     * This method will be called synchronously in sender channel as part of the message processing.
     * @param moduleContext - context for the module
     * @param inputModuleData - data passed in from the module framework.
     * @return ModuleData - data after processing, which will be passed to the framework.
     * @exception ModuleException - to be thrown if an error occurs
     */
    public ModuleData process(ModuleContext moduleContext,ModuleData inputModuleData) throws ModuleException {
        // The error flag decides which path logs: process only when it is clear, onFault only when
        // it is set, so a message is never logged twice by this module.
        String condition = moduleContext.getContextData("log.condition");
        int logmode = decodeLogMode(condition);
        if (!isLogging(logmode, LOG_MODE_ERROR)) {
            performLogging(moduleContext, inputModuleData, logmode);
        }
        return inputModuleData;
    }

    /**
     * This method is defined for processing failing message.
     * It will be called automatically in case of failure so that
     * the message is logged based on the configured rules (condition value).
     * @param moduleContext - context for the module
     * @param inputModuleData - data passed in from the module framework.
     * @return ModuleData - data after processing, which will be passed to the framework.
     */
    @Override
    public ModuleData onFault(ModuleContext moduleContext, ModuleData inputModuleData, Exception ex) {
        String condition = moduleContext.getContextData("log.condition");
        int logmode = decodeLogMode(condition);
        if (isLogging(logmode, LOG_MODE_ERROR)) {
            performLogging(moduleContext, inputModuleData, logmode);
        }
        return inputModuleData;
    }

    /**
     * Logs the message to the configured logger and writes the result into the audit log.
     * @param moduleContext
     * @param moduleData
     * @param logmode
     */
    private void performLogging(ModuleContext moduleContext, ModuleData moduleData, int logmode) {
        final String SIGNATURE = "performLogging(ModuleContext, ModuleData)";
        // Audit entries are only written when an earlier module supplied audit.key; without it,
        // results go only to the trace.
        MessageKey auditkey = (MessageKey) moduleData.getSupplementalData("audit.key");
        try {
            Object obj = moduleData.getPrincipalData();
            if (obj instanceof TransportableMessage) {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, "perform logging");
                }
                DeliverySemantics qos = ((TransportableMessage)obj).getDeliverySemantics();
                // Even with the right success or error path, the message's delivery semantics must
                // match the sync or async flags; with neither flag set, nothing is logged.
                if (isLogging(logmode, qos)) {
                    String logloc = moduleContext.getContextData("log.location");
                    if ((logloc == null) || (logloc.length() == 0)) {
                        logloc = "default";
                    }
                    MessageLogger logger = APIAccessFactory.getAPIAccess().getMessageLogger(logloc);
                    // Payload hiding needs AbstractMessage; for other TransportableMessage types
                    // the flag is silently ignored and the message is logged with payloads.
                    boolean hiding = ((logmode & LOG_MODE_HIDE) != 0) && (obj instanceof AbstractMessage);
                    logMessage(logger, (TransportableMessage) obj, hiding);
                    if (auditkey != null) {
                        Audit.addAuditLogEntry(auditkey,
                                     AuditLogStatus.SUCCESS,
                                    (hiding) ? "Logging: logged without payloads" : "Logging: logged with payloads" );
                    }
                }
            }
            else {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, "incompatible message type, skip logging");
                }
                if (auditkey != null) {
                    Audit.addAuditLogEntry(auditkey,
                                           AuditLogStatus.SUCCESS,
                                           "Logging: skip logging");
                }
            }
        }
        catch (Exception e) {
            // Logging failures are swallowed so that logging can never fail message processing or
            // change the fault path.
            String errortxt = "Logging: unable to log the message: " + e;
            if (auditkey != null) {
                Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, errortxt);
            }
            TRACE.errorT(SIGNATURE, errortxt);
            TRACE.catching(SIGNATURE, e);
            // do not propagate the logging exception to the caller
        }
    }

    private static void logMessage(MessageLogger logger, TransportableMessage obj, boolean hiding) throws com.sap.engine.interfaces.messaging.api.exception.MessagingException {
        if (hiding) {
            ((AbstractMessage)obj).setInvisible(true);
        }
        // The finally block makes the payloads visible again even if log throws, because the same
        // message object goes on through processing.
        try {
            logger.log(obj);
        }
        finally {
            if (hiding) {
                ((AbstractMessage)obj).setInvisible(false);
            }
        }
    }

    private static int decodeLogMode(String condition) {
        final String SIGNATURE = "decodeLogMode(String)";
        int mode = 0;
        try {
            // A null, empty or non-numeric condition gives 0, which logs nothing on either path.
            mode = Integer.parseInt(condition);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "decoded log mode: " + mode);
            }
        }
        catch (Exception e) {
            // ignore invalid values
        }
        return mode;
    }

    private static boolean isLogging(int mode, int flag) {
        return ((mode & flag) != 0);
    }

    private static boolean isLogging(int mode, DeliverySemantics qos) {
        // BestEffort counts as synchronous here; every other delivery semantics counts as
        // asynchronous.
        return
            ((isLogging(mode, LOG_MODE_SYNC) && (qos == DeliverySemantics.BestEffort)) ||
             (isLogging(mode, LOG_MODE_ASYNC) && (qos != DeliverySemantics.BestEffort)));
    }
}
