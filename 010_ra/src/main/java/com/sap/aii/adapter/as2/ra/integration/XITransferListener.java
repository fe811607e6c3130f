/*
 * Forwards the transfer progress of one message on one channel to the adapter's monitoring and
 * audit logs. Start, finish and state callbacks become channel process status reports, marked OK,
 * or ERROR for reportTransferStateError, all tagged with the stored message key. Info and warning
 * callbacks go instead to the message's audit log. The instance holds the start time between
 * transferStarted and transferFinished, so transferStarted must run first; otherwise the rate is
 * measured from a start time of zero.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

/**
 * Listener für XI spezifischen Verarbeitung der Statusberichte die im Producer erzeigt werden. Der Adapter erstellt
 * dazu eine Berichterstatter Klasse welche nach diesem Interface arbeitet. 
 */
public class XITransferListener implements ITransferLogger {
	/** Trace */
	private static final ITrace TRACE = TraceFactory.getTrace(XITransferListener.class.getName());
	/** CPA Channel */
	private Channel channel;
	/** Message Key */
	private MessageKey messageKey;
	/** Transfer Start */
	private long transferStart;

	/**
	 * Konstruktor.
	 * 
	 * @param channel the channel object
	 * @param messageKey AME Key
	 */
	public XITransferListener(final Channel channel, final MessageKey messageKey) {
		final String SIGNATURE = "XITransferListener(Channel channel, Message xiMessage, AuditMessageKey auditMessageKey, int reportInterval)";
		TRACE.entering(SIGNATURE, new Object[] { channel, messageKey });

		// Channel and key are kept for the life of the listener and used by every report;
		// transferStart stays 0 until transferStarted is called.
		this.channel = channel;
		this.messageKey = messageKey;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#transferFinished(long)
	 */
	public void transferFinished(final long dataIdx) {
		// Reports the final size by formatting dataIdx, and the rate from dataIdx over the time
		// between the stored transferStart and the current clock reading, taken at the moment of
		// this call.
		final String SIGNATURE = "transferFinished(long dataIdx)";
		TRACE.entering(SIGNATURE, new Long(dataIdx));

		// melde Status
		ChannelMonitoring.reportProcessStatus(this.channel, ProcessState.OK, this.messageKey,
				"Fully transfered {0} at \u2300 {1}", FormatUtil.formatTransferSize(dataIdx), FormatUtil
						.formatTransferRate(dataIdx, this.transferStart, System.currentTimeMillis()));

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#transferStarted()
	 */
	public void transferStarted() {
		final String SIGNATURE = "transferStarted()";
		// Must be called before transferFinished, since the stored timestamp is the left end of
		// the interval used for the rate.
		TRACE.entering(SIGNATURE);

		// speichere Transferstart zur Berechnung der Transferrate
		this.transferStart = System.currentTimeMillis();

		// The start report has no parameters, only the fixed text under process state OK.
		ChannelMonitoring.reportProcessStatus(this.channel, ProcessState.OK, this.messageKey, "Transfer started");

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#reportTransferState(String, Object[])
	 */
	public void reportTransferState(String message, Object[] parameters) {
		final String SIGNATURE = "reportTransferState(String message, Object[] parameters)";
		TRACE.entering(SIGNATURE, new Object[] { message, parameters });

		// The caller's text is passed on as a pattern with its parameters, so placeholders such as
		// {0} are filled by the monitoring call.
		ChannelMonitoring.reportProcessStatus(this.channel, ProcessState.OK, this.messageKey, message, parameters);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#reportTransferStateError(String, Object[])
	 */
	public void reportTransferStateError(String message, Object[] parameters) {
		final String SIGNATURE = "reportTransferState(String message, Object[] parameters)";
		TRACE.entering(SIGNATURE, new Object[] { message, parameters });

		// Same report as reportTransferState but with process state ERROR, so the channel shows
		// the step as failed.
		ChannelMonitoring.reportProcessStatus(this.channel, ProcessState.ERROR, this.messageKey, message, parameters);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#reportMessageInfo(String,Object[])
	 */
	public void reportMessageInfo(String message, Object[] parameters) {
		final String SIGNATURE = "reportMessageInfo(String message)";
		TRACE.entering(SIGNATURE, new Object[] { message, parameters });

		// Goes to the audit log of the message identified by messageKey rather than to the channel
		// monitor, with status SUCCESS.
		Audit.addAuditLogEntry(this.messageKey, AuditLogStatus.SUCCESS, message, parameters);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.adapter.as2.ra.api.log.ITransferLogger#reportMessageWarning(String,Object[])
	 */
	public void reportMessageWarning(String message, Object[] parameters) {
		final String SIGNATURE = "reportMessageInfo(String message)";
		TRACE.entering(SIGNATURE, new Object[] { message, parameters });

		// Same audit log path as reportMessageInfo, differing only in the WARNING status.
		Audit.addAuditLogEntry(this.messageKey, AuditLogStatus.WARNING, message, parameters);

		TRACE.exiting(SIGNATURE);
	}
}
