/*
 * Turns a response or fault message into a one-way, exactly-once message and routes it on. On an
 * inbound channel it hands the message to the module processor for a target channel. On any other
 * channel it sends the message through a connection and returns no principal data. Before routing,
 * it reuses or creates the audit key and raises the delivery semantics, resuming a stored
 * transaction if needed. It also rebuilds the correlation data from the "synchronizer.key"
 * supplemental entry and may rename the interface. It relies on the inherited init(), txmanager,
 * mp, ensureModuleProcessor, getTargetChannelId and retrieveConnection, and wraps every non-module
 * failure in a ModuleException after auditing it.
 */
package com.sap.aii.af.app.modules.orch;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.statistic.performanceapi.PerformanceAPI;
import com.sap.aii.af.service.util.orch.Synchronizer;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.tc.logging.Severity;

import javax.ejb.SessionBean;
import javax.transaction.Status;
import javax.transaction.Transaction;

public class ResponseOnewayBean extends MessagingBeanBase implements SessionBean, SModule
{
	/**
	 * Serves both as a constant and as the location name passed to the Trace instance below.
	 */
	public final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/orch/ResponseOnewayBean.java#1 $";
	private static final Trace TRACE = new Trace(ResponseOnewayBean.VERSION_ID);

	// ----- text keys -----

	private static final String TEXT_ENTERING = "ROB: entering ResponseOnewayBean";
	private static final String TEXT_LEAVING = "ROB: leaving ResponseOnewayBean";

	private static final String TEXT_RESUMETX = "ROB: resuming the transaction";
	private static final String TEXT_REPLACE_INTERFACE = "ROB: replacing the interface to {0}/{1}";
	private static final String TEXT_CALLMP = "ROB: calling the module processor ...";
	private static final String TEXT_CALLMP_DONE = "ROB: returned with response: {0}";
	private static final String TEXT_SENDMS = "ROB: sending to the messaging system ...";
	private static final String TEXT_SENDMS_DONE = "ROB: returned with no response";
	private static final String TEXT_ERROR = "ROB: error during processing: {0}";
	
	private static final String TEXT_SCENARIO_ID = "ROB: setting scenario id to {0}";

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

		// Runs before the try block, so an exception thrown here is neither audited nor wrapped by
		// the catch below.
		init();

		// Declared outside the try so the catch can tell whether an audit key exists yet; it stays
		// null if the failure happens before the key is read or created, and then no error audit
		// entry is written.
		MessageKey auditkey = null;

		try
		{
			String channelid = moduleContext.getChannelID();

			LookupManager cpa = LookupManager.getInstance();

			Channel channel = cpa.getCPAObject(CPAObjectType.CHANNEL, channelid);

			Message message = (Message) moduleData.getPrincipalData();

			if ( message instanceof XIMessage ) 
			{
				// The XI headers are cloned, and the "Main" header is removed and re-added as a
				// clone, so later edits to the message act on a fresh copy instead of the header
				// object it held before.
				com.sap.aii.af.sdk.xi.mo.Message msg = ((XIMessage) message).getMessageContext().getMessage();

				XMBMessageOperator.cloneXIHeaders(msg);

				XMBMessageHeader xmh = (XMBMessageHeader) msg.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
				if (xmh != null) 
				{
					msg.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
					msg.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", (XMBMessageHeader) xmh.clone());
				}
			}

			String messageId = message.getMessageId();

			// use/create audit key

			auditkey = (MessageKey) moduleData.getSupplementalData("audit.key");
			// A missing key is built from the message id with the direction mirrored from the
			// channel: an INBOUND channel yields an OUTBOUND key and any other direction yields
			// INBOUND. The key is then stored so later modules audit under the same key.
			if (auditkey == null)
			{
				// create an audit key
                auditkey = new MessageKey(
						messageId,
						(channel.getDirection() == Direction.INBOUND ? MessageDirection.OUTBOUND : MessageDirection.INBOUND)
				);
                
				moduleData.setSupplementalData("audit.key", auditkey);
			}

			Audit.addAuditLogEntry(
					auditkey, 
					AuditLogStatus.SUCCESS,
					TEXT_ENTERING 
			);

			// ensure our QoS is sufficient
			DeliverySemantics qos = message.getDeliverySemantics();
			// Only when the semantics were not already ExactlyOnce is a transaction resumed, and
			// only if the manager reports no active transaction and one was stored under
			// "transaction". An active transaction is therefore never replaced.
			if (qos != DeliverySemantics.ExactlyOnce)
			{
				message.setDeliverySemantics(DeliverySemantics.ExactlyOnce);

				// resume the transaction
				if (txmanager != null && txmanager.getStatus() == Status.STATUS_NO_TRANSACTION)
				{
					Transaction tx = (Transaction) moduleData.getSupplementalData("transaction");
					if (tx != null)
					{
						txmanager.resume(tx);

						Audit.addAuditLogEntry(
								auditkey,
								AuditLogStatus.SUCCESS, 
								TEXT_RESUMETX 
						);


					}
				}
			}

			// re-set correlation id according to synchronizer data
			Synchronizer.Key skey = (Synchronizer.Key) moduleData.getSupplementalData("synchronizer.key");
			// An existing correlation id is kept. Otherwise the synchronizer key's correlation key
			// is used, and failing that the former ref-to id. The ref-to id is then cleared in
			// every case, because the message now travels as a one-way message.
			if (message.getCorrelationId() == null)
			{
				if (skey != null)
					message.setCorrelationId(skey.getCorrelationKey());
				else
					message.setCorrelationId(message.getRefToMessageId());
			}
			message.setRefToMessageId(null);

			// optionally replace the interface of the message related to the message class
			MessageClass msgclass = message.getMessageClass();

			// For application errors that carry error info, interface replacement runs only if
			// "replaceInterfaceOnFault" is "true"; a missing parameter gives
			// Boolean.valueOf(null), which is false. Context parameters win over error-info
			// attributes, and both name and namespace must be found. The XI error header is
			// stripped whenever error info is present, even if no replacement happens.
			if (msgclass == MessageClass.APPLICATION_ERROR)
			{
				ErrorInfo errorinfo = message.getErrorInfo();
				if (errorinfo != null)
				{
					// some interface name aliasing
					boolean replaceInterface = (Boolean.valueOf(moduleContext.getContextData("replaceInterfaceOnFault"))).booleanValue();
					if (replaceInterface)
					{
						// first try from the context
						String faultif = moduleContext.getContextData("interfaceOnFault");
						if (faultif == null)
						{
							// second try the approriate error info
							faultif = errorinfo.getAttribute("ApplicationFaultInterface");
						}

						String faultifns = moduleContext.getContextData("interfaceNamespaceOnFault");
						if (faultifns == null)
						{
							faultifns = errorinfo.getAttribute("ApplicationFaultInterfaceNamespace");
						}

						if (faultif != null && faultifns != null)
						{
							if (TRACE.beLogged(Severity.DEBUG))
								TRACE.debugT(SIGNATURE, TEXT_REPLACE_INTERFACE, new Object[] { faultifns, faultif });
							((XIMessage) message).setInterface(faultif, faultifns);
						}
					}
				
					// strip the XI error header
					((XIMessage) message).deleteXIErrorHeader();
				}
			}
			else if (msgclass == MessageClass.APPLICATION_RESPONSE)
			{
				// Responses use only the context parameters "interface" and "interfaceNamespace",
				// with no fallback source. Both must be non-null for the interface to change.
				boolean replaceInterface = (Boolean.valueOf(moduleContext.getContextData("replaceInterface"))).booleanValue();
				if (replaceInterface)
				{
					String altif = moduleContext.getContextData("interface");
					String altifns = moduleContext.getContextData("interfaceNamespace");

					if (altif != null && altifns != null)
					{
						if (TRACE.beLogged(Severity.DEBUG))
							TRACE.debugT(SIGNATURE, TEXT_REPLACE_INTERFACE, new Object[] { altifns, altif });
						((XIMessage) message).setInterface(altif, altifns);
					}
				}
			}

			// The target channel is looked up before the message class is switched to
			// APPLICATION_MESSAGE.
			if (channel.getDirection() == Direction.INBOUND)
			{
			
				String targetChannelId = getTargetChannelId(message, channel, cpa, moduleContext);	
				((XIMessage) message).setMessageClass(MessageClass.APPLICATION_MESSAGE);

				try
				{
					// call the module processor
					ensureModuleProcessor();

					// clear and set scenario id if given
					LookupContextManager.clearLookupContext();
					String scenarioId = moduleContext.getContextData("scenarioId");
					if ( scenarioId != null && scenarioId.length() > 0 )
					{
						LookupContextManager.setScenarioId(scenarioId);
						if (TRACE.beLogged(Severity.DEBUG))
						{
							TRACE.debugT(SIGNATURE, TEXT_SCENARIO_ID, new Object[]{scenarioId});
						}
					}

                    Audit.addAuditLogEntry(
							auditkey,
							AuditLogStatus.SUCCESS, 
							TEXT_CALLMP 
					);

					// The processor's returned ModuleData replaces the local one. The audit then
					// records only whether it carries a response, for example FALSE when the
					// principal data is null.
					moduleData = mp.process(targetChannelId, moduleData);

					Message response = (Message) moduleData.getPrincipalData();

					Audit.addAuditLogEntry(
							auditkey,
							AuditLogStatus.SUCCESS, 
							TEXT_CALLMP_DONE,
							new Object[] { (response != null ? Boolean.TRUE : Boolean.FALSE) }
					);
				}
				finally
				{
					
					// Runs whether or not the processor threw. It cancels the measurement keyed by
					// the message id with INBOUND direction.
					PerformanceAPI.cancelPerformanceMeasurement(
						new MessageKey(
								message.getMessageId(),
								MessageDirection.INBOUND
						)
					);
				}
			}
			else
			{
				// send the response
				((XIMessage) message).setMessageClass(MessageClass.APPLICATION_MESSAGE);
				
				Audit.addAuditLogEntry(
						auditkey,
						AuditLogStatus.SUCCESS, 
						TEXT_SENDMS
				);

				// The returned ModuleData has null principal data, so callers see this path as
				// producing no response.
				retrieveConnection(moduleContext, channel).send(message);

				Audit.addAuditLogEntry(
						auditkey,
						AuditLogStatus.SUCCESS, 
						TEXT_SENDMS_DONE
				);

				// no response expected
				moduleData.setPrincipalData(null);
			}

			Audit.addAuditLogEntry(
					auditkey,
					AuditLogStatus.SUCCESS, 
					TEXT_LEAVING
			);

			return moduleData;
		}
		catch (Exception e)
		{
			// The caught exception is traced, audited when a key exists, then rethrown unchanged
			// if it is already a ModuleException, or otherwise wrapped with its message and cause.
			TRACE.catching(SIGNATURE, e);

			// Add audit entry.
			if (auditkey != null)
			{
				Audit.addAuditLogEntry(
						auditkey, 
						AuditLogStatus.ERROR, 
						ResponseOnewayBean.TEXT_ERROR,
						new Object[] { e.toString() }
				);
			}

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
