/*
 * Sends one asynchronous MDN on its own thread and records the outcome. run stores the MDN in the
 * database unless retry is set, hands it to a Deliverer built from the two archivers, and reports
 * success to channel monitoring and the audit log. It then archives the MDN with the positive or
 * negative archiver and deletes the stored copy. A delivery failure skips archiving and deletion
 * and is reported as FATAL, while the optional callback is told the message ID whatever the
 * outcome.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.api.Deliverer;
import com.sap.aii.adapter.as2.ra.api.util.MDNSentCallback;
import com.sap.aii.adapter.as2.ra.integration.util.DBUtils;
import com.sap.aii.adapter.as2.ra.integration.util.MailContentHandlerInitializer;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.net.URL;
import java.util.Map;

/**
 * Represents the delivery of an asynchronous MDN
 */
public class AsyncMdnDelivery implements Runnable {

	private static final ITrace TRACE = TraceFactory.getTrace(AsyncMdnDelivery.class.getName());

	/**
	 * Used for MDNs whose disposition reads as success, negativeArchiver for failed ones; a null
	 * archiver skips archiving.
	 */
	private Archiver positiveArchiver;
	private Archiver negativeArchiver;
	private Channel channel;
	private Map<String, String> requestProperties;
	private byte[] mdn;
	private String dispositionType;
	private String mdnErrorInfo;
	private URL asynchronousTargetURL;
	private String messageId;
	private boolean basicAuthentication;
	private String authUser;
	private String authPassword;
	private boolean proxy;
	private String proxyHost;
	private Integer proxyPort;
	private boolean proxyBasicAuth;
	private String proxyUser;
	private String proxyPassword;
	private boolean errorDuringAcceptance;
	/**
	 * When true, run skips the two-second pause and the database insert and goes straight to
	 * delivery.
	 */
	private boolean retry;

	/**
	 * Set through setMDNSentCallback and notified from run's finally block if present.
	 */
	private MDNSentCallback mdnSentCallback;


	public AsyncMdnDelivery(
			Archiver positiveArchiver, 
			Archiver negativeArchiver,
			Channel channel, 
			Map<String, String> requestProperties, 
			byte[] mdn,
			String dispositionType, 
			String mdnErrorInfo, 
			URL asynchronousTargetURL,
			String messageId, 
			boolean basicAuthentication, 
			String authUser,
			String authPassword, 
			boolean proxy, 
			String proxyHost, 
			Integer proxyPort,
			boolean proxyBasicAuth, 
			String proxyUser, 
			String proxyPassword,
			boolean errorDuringAcceptance,
			boolean retry) {

		final String SIGNATURE = 
				"AsyncMdnDelivery(" +
					"Archiver archiver, " +
					"Channel channel, " +
					"String xiMessageID, " +
					"Map<String, String> requestProperties, " +
					"byte[] mdn," +
					"String dispositionType, " +
					"String mdnErrorInfo, " +
					"URL asynchronousTargetURL, " +
					"String messageId, " +
					"boolean basicAuthentication," +
					"String authUser, " +
					"String authPassword, " + 
					"boolean proxy, " + 
					"String proxyHost, " + 
					"Integer proxyPort, " + 
					"boolean proxyBasicAuth," +
					"String proxyUser, " + 
					"String proxyPassword, " +
					"boolean errorDuringAcceptance)";
		
		// The trace array leaves out both passwords.
		TRACE.entering(SIGNATURE, new Object[] {
				requestProperties, 
				mdn, dispositionType, 
				mdnErrorInfo, 
				asynchronousTargetURL, 
				messageId,
				basicAuthentication, 
				authUser, 
				proxy,
				proxyHost, 
				proxyPort, 
				proxyBasicAuth,
				proxyUser,
				errorDuringAcceptance });

		this.positiveArchiver = positiveArchiver;
		this.negativeArchiver = negativeArchiver;
		this.channel = channel;
		this.requestProperties = requestProperties;
		this.mdn = mdn;
		this.dispositionType = dispositionType;
		this.mdnErrorInfo = mdnErrorInfo;
		this.asynchronousTargetURL = asynchronousTargetURL;
		this.messageId = messageId;
		this.basicAuthentication = basicAuthentication;
		this.authUser = authUser;
		this.authPassword = authPassword;
		this.proxy = proxy;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyBasicAuth = proxyBasicAuth;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.errorDuringAcceptance = errorDuringAcceptance;
		this.retry = retry;
		
		TRACE.exiting(SIGNATURE);
	}

	@Override
	public void run() {
		final String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);
		
		MessageKey msgKey = null;
		try {
			msgKey = new MessageKey(messageId, MessageDirection.INBOUND);
			
			// A first attempt waits two seconds, then stores the MDN so a copy remains until
			// deleteMDNFromDB runs after a successful send.
			if (!retry) {
				Thread.sleep(2000);
				DBUtils.addMDNToDB(
						channel, 
						requestProperties, 
						mdn, 
						dispositionType, 
						mdnErrorInfo, 
						asynchronousTargetURL,
						messageId);
			}
			
			Deliverer deliverer = new Deliverer(positiveArchiver, negativeArchiver);
			deliverer.deliverMDN(
					requestProperties, 
					mdn, 
					dispositionType, 
					mdnErrorInfo,
					asynchronousTargetURL, 
					messageId, 
					channel,
					basicAuthentication, 
					authUser, 
					authPassword, 
					proxy, 
					proxyHost, 
					proxyPort,
					proxyBasicAuth, 
					proxyUser, 
					proxyPassword, 
					errorDuringAcceptance);

			ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, msgKey, "asynchronous MDN sent");
			Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "Asynchronous MDN sent.");

			// success or failure?
			Archiver commonArchiver = positiveArchiver;
			if (mdn != null && dispositionType != null
					&& (dispositionType.toLowerCase().contains("failed") 
							|| dispositionType.toLowerCase().contains("failure")
							|| dispositionType.toLowerCase().contains("error"))) {
				commonArchiver = negativeArchiver;
			}
			
			// Archiving failures are reported as ERROR but do not stop the database cleanup that
			// follows.
			try {
				if (commonArchiver != null) {
					// The "mdn" type makes the archiver put the headers into the .msg file and
					// write no .hdr file.
					String archive = commonArchiver.archive(
							mdn, 
							asynchronousTargetURL.toString(), 
							requestProperties,
							"mdn", 
							msgKey, 
							null);
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, msgKey, "MDN has been archived to: " + archive);
					Audit.addAuditLogEntry(
							msgKey,
							AuditLogStatus.SUCCESS, 
							"MDN has been archived to: " + archive);
				}
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, msgKey, "Cannot archive the MDN: {0}", e);
				Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "MDN archiving failed due to: " + e);
			}
			
			// MDN is sent, no need to store it locally now
			DBUtils.deleteMDNFromDB(messageId);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Cannot send MDN: {0}", new Object[] { e });
			try {
				// An AdapterNotRegisteredException from reporting is swallowed, so the audit flush
				// and provider removal below still run.
				ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, msgKey, "Cannot send MDN: {0}", e);
			} catch (AdapterNotRegisteredException anre) {
				// consume this exception
			}
		} finally {
			// Runs whether delivery succeeded or failed, so the callback always learns the message
			// ID when one is set.
			if (mdnSentCallback != null) {
				mdnSentCallback.done(messageId);
			}
		}
		Audit.flushAuditLogEntries(msgKey);
		MailContentHandlerInitializer.removeSecurityProvider();
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Must be set before run reaches its finally block for the message ID to be reported.
	 */
	public void setMDNSentCallback(MDNSentCallback mdnSentCallback) {
		this.mdnSentCallback = mdnSentCallback;
		
	}
}
