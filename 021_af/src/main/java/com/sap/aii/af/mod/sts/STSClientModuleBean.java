/*
 * Module step that obtains a security token for the message passing through it and returns the
 * module data unchanged. process() first resolves the audit log and builds the message key from
 * the principal data. It then builds an STSRequest from the module context and data and runs it.
 * The audit entry records the STS URL and whether the token came from cache or was newly acquired.
 * Configuration errors and other failures are audited, traced and rethrown as ModuleException.
 */
package com.sap.aii.af.mod.sts;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.mod.sts.cfg.STSConfigException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditAccess;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.tc.logging.Location;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class STSClientModuleBean
  implements SessionBean, Module
{
  private static final Location Tracer = Location.getLocation(STSClientModuleBean.class);
  private SessionContext myContext;

  public void ejbRemove()
  {
  }

  public void ejbActivate()
  {
  }

  public void ejbPassivate()
  {
  }

  public void setSessionContext(SessionContext context)
  {
    this.myContext = context;
  }

  public void ejbCreate()
    throws CreateException
  {
  }

  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException
  {
    AuditAccess audit = null;
    MessageKey msgKey = null;
    try {
      audit = PublicAPIAccessFactory.getPublicAPIAccess().getAuditAccess();
      Object obj = inputModuleData.getPrincipalData();
      // The cast assumes the principal data is a Message; any other type raises a
      // ClassCastException that this block does not catch.
      Message msg = (Message)obj;
      msgKey = new MessageKey(msg.getMessageId(), msg.getMessageDirection());
    } catch (MessagingException me) {
      ModuleException modException = new ModuleException(me);
      throw modException;
    }

    // audit and msgKey come from the first block, which either completes or throws, so the
    // handlers below can use them.
    try {
      STSRequest stsRequest = new STSRequest(moduleContext, inputModuleData);
      stsRequest.execute();

      if (stsRequest.isCached())
        audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "Got security token from cache. STS url: " + 
          stsRequest.getUrl());
      else {
        audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "New security token acquired. STS url: " + 
          stsRequest.getUrl());
      }
      // process adds nothing to the returned data itself.
      return inputModuleData;
    } catch (STSConfigException configException) {
      audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Configuration error for module '" + 
        getClass().getName() + "': " + configException.getMessage());
      Tracer.traceThrowableT(500, "STSConfigException", configException);
      new MessagingException(configException);
      ModuleException me = new ModuleException(configException);
      throw me;
    } catch (Exception e) {
      audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Exception in module '" + 
        getClass().getName() + "': " + e.getMessage());
      Tracer.traceThrowableT(500, "Exception", e);
      new MessagingException(e);
      ModuleException me = new ModuleException(e);
      throw me;
    }
  }
}
