/*
 * Hands the message carried in the module data to a JCA resource adapter through a CCI connection
 * and puts any reply it returns back into the same module data. ejbCreate must run first because
 * it builds the JNDI context that process uses to find the adapter's connection factory. process
 * then reads its settings from the module context, opens a connection for the channel, creates an
 * interaction and a message record, and executes it. Audit entries are written under the message
 * key on entry, on each failure and on success.
 */
package com.sap.aii.af.app.endpoint;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.ra.cci.XIAdapterException;
import com.sap.aii.af.lib.ra.cci.XIConnectionFactory;
import com.sap.aii.af.lib.ra.cci.XIConnectionSpec;
import com.sap.aii.af.lib.ra.cci.XIInteraction;
import com.sap.aii.af.lib.ra.cci.XIInteractionSpec;
import com.sap.aii.af.lib.ra.cci.XIMessageRecord;
import com.sap.aii.af.lib.ra.cci.XIRecordFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;

/**
 * 
 * This class provides all processing features for the "ModuleProcessorExitBean".
 */
public class ModuleProcessorExitBean implements SessionBean, Module {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/endpoint/ModuleProcessorExitBean.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /* the session context wrapped in this bean */
  private SessionContext myContext;
  /**
   * Reassigned by every process call from the JNDI lookup and only read within that same call.
   */
  private ConnectionFactory cxf;
  /**
   * Built once in ejbCreate; process calls lookup on it, so it must not be used before ejbCreate
   * has completed.
   */
  private Context initctx;
  private static final String ERROR_CATEGORY = "XI_J2EE_ADAPTER_ENGINE";
  /**
   * Set as the error code, with ERROR_CATEGORY, on the exception built when the adapter throws
   * XIAdapterException.
   */
  private static final String ERROR_CODE_CCI_RECOVERABLE = "CCI_RECOVERABLE_ERROR";
  private static final String ERROR_CODE_CCI_UNRECOVERABLE = "CCI_UNRECOVERABLE_ERROR";

  public void ejbRemove() {
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void setSessionContext(SessionContext context) {
    myContext = context;
  }

  /**
   * Any failure to create the InitialContext is turned into a CreateException carrying the
   * original reason, so the bean instance is not created.
   */
  public void ejbCreate() throws CreateException {
    final String SIGNATURE = "ejbCreate()";
    TRACE.entering("ejbCreate()");

    try {
      initctx = new InitialContext();
    } catch (Exception e) {
      CreateException ce = new CreateException("Initial context cannot be accessed. Reason: " + e.getMessage());
      TRACE.throwing("ejbCreate()", ce);
      throw ce;
    }

    TRACE.exiting("ejbCreate()");
  }

  /**
   * The method calls an XI J2EE Adapter via a JCA CCI connection.
   */
  @Override
  public ModuleData process(ModuleContext moduleContext, ModuleData moduleData) throws ModuleException {
    final String SIGNATURE = "process(ModuleContext moduleContext, ModuleData moduleData)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { moduleContext, moduleData });
    }
    Message msMessage = null;
    XIMessageRecord cciReqMsg = null;
    XIMessageRecord cciResMsg = null;

    Connection cx = null;
    Interaction ia = null;

    try {
      // The principal data must be a Message; a failed cast or any other exception here becomes a
      // ModuleException before anything is audited.
      msMessage = (Message) moduleData.getPrincipalData();

      TRACE.debugT(SIGNATURE, "Message read from module data sucessfully");
    } catch (Exception e) {
      ModuleException me = new ModuleException("Cannot cast to XI message. Reason: " + e.getMessage());
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    MessageKey msgKey = msMessage.getMessageKey();
    Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "MPEB_ENTERED");

    String cid = moduleContext.getChannelID();
    // Settings come from the module configuration under the keys "JNDIName", "userName" and "pw";
    // only the JNDI name is required.
    String jndiName = moduleContext.getContextData("JNDIName");
    String userName = moduleContext.getContextData("userName");
    String password = moduleContext.getContextData("pw");

    if (jndiName == null) {
      ModuleException me = new ModuleException("JNDI name of the ra connectionFactory is not configured. Go to the directory and create a value with name 'JNDIName' and value 'deployedAdapters/<ra name>/shareable/<ra name>' as module configuration data of the module '"
          + ModuleProcessorExitBean.class.getSimpleName() + "'");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    // Absent credentials are replaced by empty strings, so the connection spec always receives
    // non-null values.
    if (userName == null) {
      userName = new String("");
    }
    if (password == null) {
      password = new String("");
    }
    try {
      // A ModuleException for the wrong factory type lands in the catch below too, so it is
      // rethrown with the "Cannot lookup" prefix added to its message.
      cxf = (ConnectionFactory) initctx.lookup(jndiName);
      if (!(cxf instanceof XIConnectionFactory)) {
        ModuleException me = new ModuleException("CCI connection factory is not a NetWeaver connection factory.");
        throw me;
      }
      TRACE.debugT(SIGNATURE, "Lookup of JCA connection factory was sucessful.");
    } catch (Exception e) {
      ModuleException me = new ModuleException("Cannot lookup the ra connectionFactory. Reason: " + e.getMessage());
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    XIConnectionFactory nwcxf = (XIConnectionFactory) cxf;

    try {
      try {
        TRACE.debugT(SIGNATURE, "Create XI CCI connection spec and JCA CCI connection.");

        // The spec carries the channel ID and credentials to the adapter; a failure anywhere up to
        // getConnection is audited as MPEB_CONN_ERROR.
        XIConnectionSpec cxspec = nwcxf.getXIConnectionSpec();
        cxspec.setChannelId(cid);
        cxspec.setUserName(userName);
        cxspec.setPassword(password);

        cx = cxf.getConnection(cxspec);
      } catch (Exception e) {
        ModuleException re = new ModuleException("Adapter call failed. Reason: " + e.getMessage());
        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MPEB_CONN_ERROR", new Object[] { e.getMessage() });
        TRACE.throwing(SIGNATURE, re);
        throw re;
      }

      TRACE.debugT(SIGNATURE, "Creation of JCA connection sucessful");

      try {
        TRACE.debugT(SIGNATURE, "Create XI CCI Interaction.");

        ia = cx.createInteraction();
        // The type-check exception is caught just below and rewrapped as "Adapter call failed",
        // audited as MPEB_ERROR.
        if (!(ia instanceof XIInteraction)) {
          ModuleException me = new ModuleException("CCI interaction is not a NetWeaver interaction.");
          throw me;
        }
        TRACE.debugT(SIGNATURE, "Creation of Interaction sucessful");
      } catch (Exception e) {
        ModuleException re = new ModuleException("Adapter call failed. Reason: " + e.getMessage());
        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MPEB_ERROR", new Object[] { e.getMessage() });
        TRACE.throwing(SIGNATURE, re);
        throw re;
      }
      XIInteraction nwia = (XIInteraction) ia;
      try {
        TRACE.debugT(SIGNATURE, "Create and fill XI CCI InteractionSpec.");
        XIInteractionSpec ispec = nwia.getXIInteractionSpec();
        // Messages with BestEffort delivery semantics use the function "Call"; every other
        // semantics uses "Send".
        if (msMessage.getDeliverySemantics() != DeliverySemantics.BestEffort) {
          ispec.setFunctionName("Send");
        } else {
          ispec.setFunctionName("Call");
        }

        TRACE.debugT(SIGNATURE, "Create and fill XI CCI MessageRecord");
        XIRecordFactory rf = nwcxf.getXIRecordFactory();
        if (!(rf instanceof XIRecordFactory)) {
          ModuleException me = new ModuleException("CCI record factory is not a XI record factory.");
          throw me;
        }

        cciReqMsg = rf.createXIMessageRecord();
        cciReqMsg.setXIMessage(msMessage);

        // :: INTERACTION ::
        try {
          cciResMsg = (XIMessageRecord) ia.execute(ispec, cciReqMsg);
        } catch (XIAdapterException xde) {
          TRACE.catching(SIGNATURE, xde);
          // When the adapter's cause is a RetryControlException it is reused as is, otherwise the
          // adapter exception is wrapped; either way category and code are set on it. The
          // ModuleException thrown here then reaches the outer catch, which passes it on unchanged
          // but writes a second audit entry, MPEB_ERROR, after MPEB_PERMANENT_ERR.
          MessagingException de = xde.getCause() != null && xde.getCause() instanceof RetryControlException ? (RetryControlException) xde.getCause() : new MessagingException(xde);
          de.setErrorCategory(ERROR_CATEGORY);
          de.setErrorCode(ERROR_CODE_CCI_RECOVERABLE);
          ModuleException me = new ModuleException("Permanent error: Adapter call failed. Reason: " + de.getMessage(), de);
          Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MPEB_PERMANENT_ERR", new Object[] { xde.getMessage() });
          TRACE.throwing(SIGNATURE, me);
          throw me;
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        }

        TRACE.debugT(SIGNATURE, "Interaction performed sucessfully");

        // With no reply record the principal data is cleared, so the caller gets the module data
        // back holding null instead of the request message.
        if (cciResMsg != null) {
          moduleData.setPrincipalData(cciResMsg.getXIMessage());
        } else {
          moduleData.setPrincipalData(null);
        }

        // cx stays non-null after this close, so the finally block below closes it a second time.
        cx.close();
        Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "MPEB_SUCCESS");
      } catch (Exception e) {
        ModuleException me = null;
        if (e instanceof ModuleException) {
          me = (ModuleException) e;
        } else {
          me = new ModuleException("Adapter call failed. Reason: " + e.getMessage(), e);
        }
        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MPEB_ERROR", new Object[] { e.getMessage() });
        TRACE.throwing(SIGNATURE, me);
        throw me;
      }
    } finally {
      // Runs after both success and failure; a close error is only traced and audited, so it never
      // replaces the returned result or the exception already being thrown.
      if (cx != null) {
        TRACE.debugT(SIGNATURE, "Close CCI connection now");
        try {
          cx.close();
        } catch (Exception e) {

          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Unable to close CCI connection due to: {0}", new Object[] { e.getMessage() });
          Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MPEB_ERROR", new Object[] { e.getMessage() });
        }
      } else {
        TRACE.debugT(SIGNATURE, "CCI connection was not instantiated, hence closing it is not necessary");
      }
    }

    // The reply's reference message ID is read only for tracing.
    if (cciResMsg != null) {
      TRACE.debugT(SIGNATURE, "Synchronous response is returned to AF MS now. Response RefToMsgId: " + cciResMsg.getXIMessage().getRefToMessageId());
    } else {
      TRACE.debugT(SIGNATURE, "No synchronous response was received.");
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
    // Returns the same ModuleData instance that was passed in, now holding the reply message or
    // null.
    return moduleData;
  }
}
