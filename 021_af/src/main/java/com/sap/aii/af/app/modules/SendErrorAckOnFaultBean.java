/*
 * Sends a negative delivery acknowledgement when a module chain fails. process passes the data
 * through untouched, so all the work happens in onFault, which receives the module data and the
 * failure's exception. onFault resolves the message key the same way as the positive-ack module: a
 * stored "cloneBean.originalKey" first, otherwise the current message's id and direction. If the
 * exception is a ModuleException caused by a MessagingException, it is replaced by
 * ReadableMessagingException so the acknowledgement carries the plain message text. sendErrorAck
 * then looks up the connection factory and passes the key and that exception to deliveryErrorAck.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SendErrorAckOnFaultBean implements SessionBean, SModule {

	private static final long serialVersionUID = 1L;

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/SendErrorAckOnFaultBean.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	* Static reference of signature of the process method for Trace
	*/
	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
	
	public static final String AF_CONNECTION_FACTORY = "MessagingConnectionFactory";
	public static final String AF_CONNECTION_NAME = "AFW";


	/**
	 * Pass-through on the normal path; an error acknowledgement is triggered only from onFault.
	 */
	public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
		throws com.sap.aii.af.lib.mp.module.ModuleException
	{

		return inputModuleData; 		
	}
	
	/**
	 * Builds the error acknowledgement for a failed chain and returns the module data unchanged.
	 */
	public ModuleData onFault(ModuleContext moduleContext, ModuleData inputModuleData,Exception exception) 
	{
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
				SIGNATURE_PROCESS,
				new Object[] { moduleContext, inputModuleData });
		}

		String chid = moduleContext.getChannelID();

		TRACE.infoT(SIGNATURE_PROCESS,
					ModuleCategories.SAP_MODULE_ROOT,
					"triggering a negative positive ack for channel " + chid);

		Object obj = null;
		Message msg = null;
		MessageKey amk = null;

		// used for main audit message
		String CLASS_NAME = this.getClass().getSimpleName();

		try {

			obj = inputModuleData.getPrincipalData();
			msg = (Message) obj;

			// A key under "cloneBean.originalKey" overrides the key derived from the current
			// message.
			amk = (MessageKey) inputModuleData
					.getSupplementalData("cloneBean.originalKey");

			if (amk == null) {
				amk = new MessageKey(msg.getMessageId(), msg
						.getMessageDirection());
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PROCESS,
									"amk created");
				}
			}

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_PROCESS,
								"amk:" + amk);
			}

			Audit.addAuditLogEntry(amk,
								   AuditLogStatus.SUCCESS,
								   CLASS_NAME + ": Module called");

			// The original exception is sent unless the unwrapping below replaces it.
			Exception optimizedEx=exception;
			
			// Only a ModuleException whose direct cause is a MessagingException is rewrapped;
			// every other exception is acknowledged as received.
			if (exception instanceof ModuleException)
			{
				ModuleException me = (ModuleException) exception;
				Exception cause = (Exception)me.getCause();
				if (cause!=null && cause instanceof MessagingException)
				{
					MessagingException mse = (MessagingException) cause;
					// Throwable.toString prefixes the class name, so a cause with message
					// "Connection refused" would read with that prefix; the wrapper makes toString
					// return just "Connection refused".
					ReadableMessagingException mymse=new ReadableMessagingException(mse.getMessage(),mse);
					optimizedEx=mymse;
				}
			
			}
			
			/* trigger the ack */
			sendErrorAck(amk, moduleContext, inputModuleData,optimizedEx);					

			String anonSuccess = "SendErrorAckOnFaultBean: successfull";

			TRACE
			.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
					anonSuccess);

			// Returns the same data so the fault path leaves the message as it was.
			return inputModuleData;

		} catch (Exception e) {

			ModuleException me = new ModuleException(e);
			// onFault declares no checked exceptions, so failures while acknowledging leave as a
			// RuntimeException around a ModuleException.
			throw new RuntimeException(me);
		}

	}
	
	/* Wraps a nested MessagingException so that toString returns its message */
	private class ReadableMessagingException extends MessagingException
	{

		/**
		 * Text that toString returns; it is set from the nested exception's message and filled
		 * lazily when that was null.
		 */
		private String myString;
		
		/**
		 * Keeps the original MessagingException as the nested cause while storing its message
		 * separately for toString.
		 */
		public ReadableMessagingException(String message, MessagingException nestedException) {
			super(nestedException);
			myString=message;
		}
		
		
		/**
		 * For a null message, the first call caches the default Throwable form, and later calls
		 * return that same string.
		 */
		public String toString()
		{
			if (myString==null)
			{
				myString=super.toString();
			}
			return myString;
		}
		
	}

	/**
	 * Opens a new JNDI context and connection on every call, then hands the key and the exception
	 * to deliveryErrorAck.
	 */
	private void sendErrorAck (
		MessageKey amk,
		ModuleContext moduleContext,
		ModuleData inputModuleData,
		 Exception exception) 
			throws java.io.IOException,
					XMLScanException,
					NamingException,
					MessagingException {
		String CLASS_NAME = this.getClass().getSimpleName();
		// get afw connection
		Context ctx = new InitialContext();
		ConnectionFactory cf =
			(ConnectionFactory) ctx.lookup(AF_CONNECTION_FACTORY);
		Connection afConnection = cf.createConnection(AF_CONNECTION_NAME);
       	
		/* trigger an error ack */
		afConnection.deliveryErrorAck(amk,exception);

		return;
	}

	/**
	 * Empty lifecycle callbacks; the bean holds no state between calls.
	 */
	public void ejbActivate() throws EJBException, java.rmi.RemoteException {
	}

	public void ejbPassivate()
		throws EJBException, java.rmi.RemoteException {
	}

	public void ejbRemove() throws EJBException, java.rmi.RemoteException {
	}

	public void setSessionContext(SessionContext sessionContext)
		throws EJBException, java.rmi.RemoteException {		
	}

	public void ejbCreate() throws CreateException {
	}

}
