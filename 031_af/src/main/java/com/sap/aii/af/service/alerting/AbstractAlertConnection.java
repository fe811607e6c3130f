package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;

/**
 * <p>
 * Base class of the alert connections. Holds the RFC and the JMS alert
 * connection as singletons and selects one of them according to the
 * configured alerting solution.
 * </p>
 */
public abstract class AbstractAlertConnection implements AlertConnection {
	// Revision number
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/AbstractAlertConnection.java#1 $";

	final static Trace TRACE = new Trace(VERSION_ID);

	// JMSConnection as singleton
	private static JMSAlertConnection jmsConnection = null;

	// RFCConnection as singleton
	private static RFCAlertConnection rfcConnection = null;
	
	/**
	 * This method returns early on null without calling TRACE.exiting, so the entering trace has
	 * no matching exit.
	 */
	protected static String getChannelInfo(ErrorInfo aErrorInfo){
		final String SIGNATURE = "getChannelInfo()";
		TRACE.entering(SIGNATURE);
		if (aErrorInfo == null){			
			return "errorInfo is <null>";
		}
		
		// An unset SAPMYNAME property yields an empty host field rather than the text null.
		String msg = "Host:" + System.getProperty("SAPMYNAME","")
				   + "|AdapterType:" + aErrorInfo.getAdapterType()
				   + "|Sender:" + aErrorInfo.getFromParty() + ":" + aErrorInfo.getFromService()
				   + "|Receiver:" + aErrorInfo.getToParty() + ":" + aErrorInfo.getToService()
				   + "|Interface:" + aErrorInfo.getInterfaceName() + ":" + aErrorInfo.getInterfaceNamespace()
				   + "|MsgID:" + aErrorInfo.getMessageId();
		TRACE.exiting(SIGNATURE);
		return msg;
	}

	public synchronized static AlertConnection getJMSConnection()
			throws AlertingException {

		if (jmsConnection == null) {
			// The connection is assigned to the static field only after init succeeds, so a failed
			// init leaves the field null and the next call tries again.
			JMSAlertConnection jmsConnection = new JMSAlertConnection();
			jmsConnection.init();
			AbstractAlertConnection.jmsConnection = jmsConnection;
		}

		return AbstractAlertConnection.jmsConnection;
	}

	public synchronized static AlertConnection getRFCConnection()
			throws AlertingException {

		if (rfcConnection == null) {
			RFCAlertConnection rfcConnection = new RFCAlertConnection();
			rfcConnection.init();
			AbstractAlertConnection.rfcConnection = rfcConnection;
		}

		return AbstractAlertConnection.rfcConnection;
	}

	public synchronized static AlertConnection getConnection()
			throws AlertingException {

		// Only the value 1 selects JMS. All other values select RFC.
		int alertingsolution = Alert.getAlertingSolution();

		// 0 = RFC, 1 = JMS, anything else falls back to RFC
		if (alertingsolution == 0) {
			return AbstractAlertConnection.getRFCConnection();
		} else if (alertingsolution == 1) {
			return AbstractAlertConnection.getJMSConnection();
		} else {
			return AbstractAlertConnection.getRFCConnection();
		}
	}

	public synchronized static void removeConnections() {
		/*
		 * nulls all static connections, because the get*Connection() methods
		 * only create a new connection if the field is null. So even though
		 * the connection is closed - it would still not be null and not
		 * reinstanciated via get*Connection().
		 */
		if (jmsConnection != null) {
			// The field is cleared before shutdown, so a later getter call creates a fresh
			// connection even if shutdown throws.
			JMSAlertConnection heap = jmsConnection;
			jmsConnection = null;
			heap.shutdown();
		}
		if (rfcConnection != null) {
			RFCAlertConnection heap = rfcConnection;
			rfcConnection = null;
			heap.shutdown();
		}
	}

}
