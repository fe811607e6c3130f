package com.sap.aii.af.app.mapping;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.mapping.PckMappingInterface;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.transaction.TxRollbackException;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TransactionRolledbackLocalException;
import javax.naming.InitialContext;

/**
 * Mapping Module in a transactional environment.
 * Starts mapping via the mapping access bean and sets the audit log for the processed message.
 * Optionally the interface and its namespace of the mapped message can be set.
 * 
 */
public class MappingModuleBean implements SessionBean, Module {
  
  /** Version of class */
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/"
      + "api/com/sap/aii/af/app/mapping/MappingModuleBean.java#1 $";

  /** Trace */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  private String MAPPING_ACCESS_JNDI_NAME =
    "localejbs/MappingAccessBean";

  public MappingModuleBean() {
    super();
  }

  public void ejbRemove() {
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void setSessionContext(SessionContext sessionContext) {
  }

  /** Create method - creates a MappingModule EJB */
  public void ejbCreate() throws CreateException {
    final String SIGNATURE = "ejbCreate()";
    TRACE.entering(SIGNATURE);
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This is the process(moduleContext, moduleData) Adapter Framework
   * module process method.
   * <p>
   * This implementation of the interface process method 
   * <p>
   * the module data:
   * <ol>
   * <li>calls the mapping access bean, passing a message content as parameter</li>
   * <li>sets the content of mapped message to message</li>
   * <li>updates the message and handle audit log</li>
   * </ol>
   */
  public ModuleData process(ModuleContext moduleContext, ModuleData moduleData)
  throws ModuleException
  {
    final String SIGNATURE =
      "process(ModuleContext moduleContext, ModuleData moduleData)";

    // 200: path severity
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE,
        new Object[] { moduleContext, moduleData });
    }

    // Kept as "unknown" until the configured mapping is resolved, so failures before that point
    // are logged under this name.
    String mappingName = "unknown";

    Message msMessage = null;
    try
    {
      // get message from module data
      try
      {
        msMessage = (Message)moduleData.getPrincipalData();
        TRACE.debugT(SIGNATURE, "Message successfully read from module data.");
      }
      catch (Exception e)
      {
        String error = "Cannot cast to MS API message. Reason: " + e;
        TRACE.errorT(SIGNATURE, error);
        Exception ex = new Exception(error);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }

      // MappingModule works only in PCK mode
      if (CacheManager.getInstance().getCacheType() != CacheType.PCK) {
        String error = "MappingModule can only be executed in PCK mode.";
        TRACE.errorT(SIGNATURE, error);
        Exception ex = new Exception(error);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      
      // get binding id, mapped interface and mapped interface namespace from supplemental data
      String bindingId = (String)moduleData.getSupplementalData("bindingId");
      String mappedIF = (String)moduleData.getSupplementalData("mappedIF");
      String mappedIFNS = (String)moduleData.getSupplementalData("mappedIFNS");

      if (bindingId == null) {
        String error = "No Binding Id available from supplemental module data.";
        TRACE.errorT(SIGNATURE, error);
        Exception ex = new Exception(error);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      TRACE.debugT(SIGNATURE, "Binding Id {0} read from supplemental module data.",
                   new Object[] { bindingId });
      
      Binding binding = LookupManager.getInstance()
                          .getCPAObject(CPAObjectType.BINDING, bindingId);

      // get the configured mapping
      String mappingId = binding.getMappingId();
      String mappingClassName = binding.getMappingClassName();
      // A mapping id takes precedence over a mapping class name; empty strings count as not
      // configured, and with neither set processing fails.
      if ((mappingId == null || mappingId.length() == 0)
          && (mappingClassName == null || mappingClassName.length() == 0)) {
        String error = "No mapping configuration found for MappingModule.";
        TRACE.errorT(SIGNATURE, error);
        Exception ex = new Exception(error);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      } else if (mappingId != null && mappingId.length() > 0) {
        // mapping configured via cpa
        Mapping curMapping =
          LookupManager.getInstance()
            .getCPAObject(InternalCPAObjectType.MAPPING, mappingId);
        // From here on the error audit entry names this mapping instead of "unknown".
        mappingName = curMapping.getName();
      } else {
        // mapping configured via mapping class name
        mappingName = mappingClassName;
      }
      TRACE.debugT(SIGNATURE, "Configured mapping: {0}", new Object[] { mappingName });
      
      // get the mapping access bean
      PckMappingInterface mappingAccess = null;
      try {
        InitialContext context = new InitialContext();
        // get MappingAccess home
        Object ejbHome = context.lookup(MAPPING_ACCESS_JNDI_NAME);
        TRACE.debugT(SIGNATURE, "MappingAccessLocalHome found: {0}", new Object[] { ejbHome });

        // invoke the create method of home object to get the local EJB
        Method ejbCreate = ejbHome.getClass().getMethod("create", (Class[])null);
        Object localBean = ejbCreate.invoke(ejbHome, (Object[])null);
        mappingAccess = (PckMappingInterface)localBean;
      } catch (Exception e) {
        // error while getting home and local bean
        Exception ex = new Exception("Failed to lookup MappingAccessBean from JNDI, due to: " + e);
        throw ex;
      }
      if (mappingAccess == null) {
        Exception ex = new Exception("Failed to lookup MappingAccessBean from JNDI.");
        throw ex;
      }
      
      // get XMLPayload from message
      XMLPayload payload = msMessage.getDocument();
      // and the content to pass to the mapping access EJB for processing
      byte[] messageBody = payload.getContent();
      
      // start execution of mapping
      byte[] mappedBody = null;
      try {
        mappedBody = mappingAccess.executeMapping(binding, messageBody);
      }
      catch (TxRollbackException trbe) {
        // A transaction rollback is reduced to a plain exception carrying only its message, which
        // the outer catch then wraps into a ModuleException.
        throw new Exception(trbe.fillInStackTrace().getMessage());
      }
      catch (TransactionRolledbackLocalException trble) {
        // The rollback wrapper is unwrapped so the audit log and the ModuleException report the
        // underlying cause; if that cause is null, throwing it raises a NullPointerException
        // instead.
        throw trble.getCausedByException();
      }
      if (mappedBody == null)
      {
        throw new Exception("Mapped body is null.");
      }

      // set content of mapped message to the xml payload
      payload.setContent(mappedBody);

      // get message key for the audit log
      MessageKey msgKey = msMessage.getMessageKey();

      // set mapped interface and mapped interface namespace in xi message
      if (mappedIF != null && mappedIF.length() > 0
          && mappedIFNS != null && mappedIFNS.length() > 0)
      {
        // set mapped interface and namespace
        ((XIMessage)msMessage).setInterface(mappedIF, mappedIFNS);
        // add audit log for interface determination
        Audit.addAuditLogEntry(msgKey,
            AuditLogStatus.SUCCESS,
            "MAPPING_SUCCESS_IF",
            new Object[] { mappingName, mappedIF, mappedIFNS });
      }
      else
      {
        // add audit log entry
        Audit.addAuditLogEntry(msgKey,
            AuditLogStatus.SUCCESS,
            "MAPPING_SUCCESS",
            new Object[] { mappingName });
      }
    }
    /*
     * Catch all exceptions thrown during the processing. Write an error message to the audit log
     * and throw an ModuleException with the message.
     */
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);

      // If the message could not be read from the module data there is no key, so no audit entry
      // is written and only the trace and the ModuleException report the failure.
      if (msMessage != null)
      {
        MessageKey msgKey = msMessage.getMessageKey();

        // add audit log entry
        Audit.addAuditLogEntry(msgKey,
            AuditLogStatus.ERROR,
            "MAPPING_ERROR",
            new Object[] { mappingName, ex.getMessage() });
      }

      String error = "Execution of mapping " + mappingName
          + " failed, due to: " + ex;
      TRACE.errorT(SIGNATURE, error);
      ModuleException me = new ModuleException(error);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }

    return moduleData;
  }
}
