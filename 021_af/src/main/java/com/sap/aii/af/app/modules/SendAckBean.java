/*
 * Acknowledges a message as successfully delivered from within an adapter module chain. process
 * takes the messaging-API message from the module data, works out which message key to
 * acknowledge, and writes an audit entry for that key. It then calls sendAck, which looks up the
 * messaging connection factory over JNDI and sends a positive delivery acknowledgement. The module
 * data is returned unchanged, and any exception on the way is rethrown as a ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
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

public class SendAckBean implements SessionBean, Module {

	private static final long serialVersionUID = 1L;

	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/SendAckBean.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	* Static reference of signature of the process method for Trace
	*/
	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
	
	/**
	 * JNDI name that sendAck looks up to reach the messaging ConnectionFactory.
	 */
	public static final String AF_CONNECTION_FACTORY = "MessagingConnectionFactory";
	/**
	 * Connection name passed to createConnection when opening the connection that carries the
	 * acknowledgement.
	 */
	public static final String AF_CONNECTION_NAME = "AFW";


	public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) 
		throws ModuleException {

		// The entering trace and its argument array are built only when path tracing is enabled.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
				SIGNATURE_PROCESS,
				new Object[] { moduleContext, inputModuleData });
		}

		String chid = moduleContext.getChannelID();

		TRACE.infoT(SIGNATURE_PROCESS,
					ModuleCategories.SAP_MODULE_ROOT,
					"triggering a positive ack for channel " + chid);

		Object obj = null;
		Message msg = null;
		MessageKey amk = null;

		// used for main audit message
		String CLASS_NAME = this.getClass().getSimpleName();

		try {

			obj = inputModuleData.getPrincipalData();
			// The principal data must be a messaging-API Message; any other type fails this cast,
			// and the catch below turns that into a ModuleException.
			msg = (Message) obj;

			// A key stored under "cloneBean.originalKey" takes precedence, so the acknowledgement
			// goes to that message; only without it is the key built from the current message's id
			// and direction.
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

			// The audit entry is written before the acknowledgement, so it is recorded even when
			// sendAck fails.
			Audit.addAuditLogEntry(amk,
								   AuditLogStatus.SUCCESS,
								   CLASS_NAME + ": Module called");

			/* trigger the ack */
			sendAck(amk, moduleContext, inputModuleData);					

			String anonSuccess = "SendAckBean: successfull";

			TRACE
			.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
					anonSuccess);

			// The input is passed on as is; acknowledging does not alter the message.
			return inputModuleData;

		} catch (Exception e) {

			// Every exception, including cast failures and JNDI or messaging errors from sendAck,
			// reaches the caller wrapped in one ModuleException.
			ModuleException me = new ModuleException(e);
			throw me;
		}

	}

	/**
	 * Obtains a fresh InitialContext and connection on each call, then sends the positive delivery
	 * acknowledgement for amk.
	 */
	private void sendAck (
		MessageKey amk,
		ModuleContext moduleContext,
		ModuleData inputModuleData) 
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
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_PROCESS, "afConnection=" + afConnection);
		}

		/* trigger a positive ack */
		afConnection.deliveryAck(amk);

		return;
	}

	/**
	 * The lifecycle callbacks are empty because the bean keeps no per-instance state.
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
