/*
 * Blocks until the message registered under the synchronizer key arrives or the timeout elapses,
 * then makes that message the module's principal data. The key and the timeout are read first, and
 * the audit key is reused or built from the key's reference id. A missing key, a missing message
 * and a SYSTEM_ERROR message each raise a MessagingException, which the catch audits when possible
 * and wraps in a ModuleException. A received message gets the key's reference id as ref-to id,
 * loses its correlation id, and has its receiver party and service reset from the key when they
 * differ.
 */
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
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.tc.logging.Severity;

import javax.ejb.SessionBean;

public class WaitResponseBean extends MessagingBeanBase implements SessionBean, SModule
{
	public final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/WaitResponseBean.java#1 $";
	private static final Trace TRACE = new Trace(WaitResponseBean.VERSION_ID);

	private static final String TEXT_ENTERING = "WRB: entering WaitResponseBean";
	private static final String TEXT_LEAVING = "WRB: leaving WaitResponseBean";

	private static final String TEXT_RETRIEVE = "WRB: retrieving the message for {0} ...";
	private static final String TEXT_RETRIEVED = "WRB: retrieved the message: {0}";
	private static final String TEXT_ERROR = "WRB: error during processing: {0}";

//-----------------------------------------------------------------------------

	public void ejbCreate() throws javax.ejb.CreateException
	{
	}

	public void ejbActivate() throws javax.ejb.EJBException,
			java.rmi.RemoteException
	{
	}

	public void ejbPassivate() throws javax.ejb.EJBException,
			java.rmi.RemoteException
	{
	}

	public void ejbRemove() throws javax.ejb.EJBException,
			java.rmi.RemoteException
	{
	}

	public void setSessionContext(javax.ejb.SessionContext sessionContext) throws javax.ejb.EJBException,
			java.rmi.RemoteException
	{
	}

//-----------------------------------------------------------------------------

	public ModuleData process(ModuleContext moduleContext, ModuleData moduleData) throws ModuleException
	{
		final String SIGNATURE = "process(ModuleContext,ModuleData)";

		TRACE.entering(SIGNATURE);

		init();

		MessageKey auditkey = null;

		try
		{
			String channelid = moduleContext.getChannelID();

			LookupManager cpa = LookupManager.getInstance();

			Channel channel = cpa.getCPAObject(CPAObjectType.CHANNEL, channelid);

			// synchronizer key

			Synchronizer.Key skey = (Synchronizer.Key) moduleData.getSupplementalData("synchronizer.key");
			// Failing here happens before any audit key is known, so this error is traced but not
			// audited.
			if (skey == null)
				throw new MessagingException("found no synchronizer.key");

			// additional sync parameter

			long timeout = getParameterTimeout(moduleContext);

			// use/create audit key

			auditkey = (MessageKey) moduleData.getSupplementalData("audit.key");

			// A new key pairs the key's reference id with the direction mirrored from the channel,
			// for example INBOUND channel to OUTBOUND key. It is stored for later modules.
			if (auditkey == null)
			{
				// create an audit key
				auditkey = new MessageKey(
						skey.getRefID(),
						(channel.getDirection() == Direction.INBOUND ? MessageDirection.OUTBOUND : MessageDirection.INBOUND)
				);
				moduleData.setSupplementalData("audit.key", auditkey);
			}

			Audit.addAuditLogEntry(
					auditkey,
					AuditLogStatus.SUCCESS, 
					TEXT_ENTERING 
			);

			// now wait for the message
			Audit.addAuditLogEntry(
					auditkey,
					AuditLogStatus.SUCCESS, 
					TEXT_RETRIEVE,
					new Object[] {skey.getRefID()}
			);

			if (TRACE.beLogged(Severity.DEBUG))
				TRACE.debugT(SIGNATURE, TEXT_RETRIEVE, new Object[] {skey.getRefID() });

			// Waits up to the parameter timeout; a null result is treated as a failure below.
			Message message = Synchronizer.getInstance().getMessage(skey, timeout);

			Audit.addAuditLogEntry(
					auditkey,
					AuditLogStatus.SUCCESS, 
					TEXT_RETRIEVED,
					new Object[] { message != null ? message.getMessageClass() : null }
			);

			if (TRACE.beLogged(Severity.DEBUG))
				TRACE.debugT(SIGNATURE, TEXT_RETRIEVED, new Object[] { message != null ? message.getMessageClass() : null });

			if (message == null)
			{
				throw new MessagingException("no message received");
			}

			// A system error is never passed on as data; it becomes an exception with category
			// "XIProtocol" and, when error info exists, its "ErrorCode" attribute.
			if (message.getMessageClass() == MessageClass.SYSTEM_ERROR)
			{
				MessagingException re = new MessagingException("system fault");
				re.setErrorCategory("XIProtocol");
				ErrorInfo errorinfo = message.getErrorInfo();
				if (errorinfo != null)
					re.setErrorCode(errorinfo.getAttribute("ErrorCode"));
				throw re;
			}

			// The message is made to refer to the request id held in the key, and any correlation
			// id it carried is dropped.
			message.setRefToMessageId(skey.getRefID());
			message.setCorrelationId(null);

			// restore the reverse addressing data

			Party rp = message.getToParty();
			Service rs = message.getToService();

			// The party is replaced when it is null or its name differs from the key's party, with
			// null names compared null-safely. For example, name "A" against key party "B" becomes
			// a new Party("B"), while a null name against a null key party is left as is.
			if (rp == null || (rp.getName() == null ? skey.getParty() != null : !rp.getName().equals(skey.getParty())))
			{
				rp = new Party(skey.getParty());
				((XIMessage) message).setToParty(rp);
			}

			// Applies the same null-safe rule to the receiver service using the key's service.
			if (rs == null || (rs.getName() == null ? skey.getService() != null : !rs.getName().equals(skey.getService())))
			{
				rs = new Service(skey.getService());
				((XIMessage) message).setToService(rs);
			}

			// in any case use the incoming message

			moduleData.setPrincipalData(message);

			Audit.addAuditLogEntry(
					auditkey,
					AuditLogStatus.SUCCESS, 
					TEXT_LEAVING
			);

			return moduleData;
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);

			// The error is traced twice, once with the module's own prefix and once without.
			TRACE.errorT(SIGNATURE, TEXT_ERROR, new Object[] { e });
			TRACE.errorT(SIGNATURE, "error during processing: {0}", new Object[] { e });

			// Add audit entry.
			if (auditkey != null)
			{
				Audit.addAuditLogEntry(
						auditkey, 
						AuditLogStatus.ERROR, 
						WaitResponseBean.TEXT_ERROR,
						new Object[] { e.toString() }
				);
			}

			// ModuleExceptions pass through unchanged; any other exception is wrapped with its
			// message and cause.
			if (e instanceof ModuleException)
				throw (ModuleException) e;
			else
				throw new ModuleException(e.getMessage(), e);
		}
		finally
		{
			TRACE.exiting(SIGNATURE);
		}
	}
	
	/**
	* Error handling when error in module cannot be handled
	* in the process() method.
	* 
	* @param moduleContext The module context.
	* @param moduleData    The module data.
	* @param e             The exception.
	* 
	* @return The module data after error handling.
	*/
	@Override
	public ModuleData onFault(ModuleContext moduleContext, ModuleData moduleData, Exception e)
	{
		// Performs no cleanup and returns the given data unchanged.
		return moduleData;
	}
}
