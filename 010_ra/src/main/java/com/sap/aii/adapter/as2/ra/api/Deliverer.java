/*
 * Builds an AS2 HTTP POST from an AS2Message, sends it, and handles the MDN (receipt) that the
 * partner may return. deliver first calls getMessage, which fills a header map and produces the
 * compressed, signed and encrypted (and optionally base64) body. It then calls openConnection to
 * wrap an HttpClient and POST in a Request, optionally archives the outgoing request, and sends it
 * through deliverMessage. For a synchronous MDN, deliver parses the response and archives it by
 * disposition; otherwise it stores a MIC and the message properties before sending. deliverMDN
 * sends an already built MDN back to a partner and records its acknowledgement status; the
 * archivers and transfer logger set by the constructors are shared by all of these paths.
 */
package com.sap.aii.adapter.as2.ra.api;

import com.sap.aii.adapter.as2.ra.ack.AckStatusUtil;
import com.sap.aii.adapter.as2.ra.ack.StatusCodeMdn;
import com.sap.aii.adapter.as2.ra.api.exception.ArchiveFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DeliveryException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNParseException;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.pdu.mdn.ReceivedMessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ASN1Helper;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.api.util.SecureProtocol;
import com.sap.aii.adapter.as2.ra.api.util.SocketFactory2;
import com.sap.aii.adapter.as2.ra.integration.Archiver;
import com.sap.aii.adapter.as2.ra.integration.FormatUtil;
import com.sap.aii.adapter.as2.ra.integration.MessageIDStore;
import com.sap.aii.adapter.as2.ra.jca.CCIInteraction;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.lib.security.Base64;
import com.sap.httpclient.HostConfiguration;
import com.sap.httpclient.HttpClient;
import com.sap.httpclient.HttpClientParameters;
import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;
import com.sap.httpclient.auth.UserPassCredentials;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.methods.InputStreamRequestData;
import com.sap.httpclient.http.methods.POST;
import com.sap.httpclient.net.Protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.mail.MessagingException;
import javax.resource.ResourceException;

/**
 * Delivers AS2 Messages to their target.
 * 
 */
public class Deliverer   {
	/** default logging & tracing */
	private static final ITrace TRACE = TraceFactory.getTrace(Deliverer.class.getName());
	/**
	 * May be null; every use in this class is guarded, so a null logger only turns transfer
	 * logging off.
	 */
	private ITransferLogger transferLogger;
	/**
	 * Archives the outgoing request body and headers in deliver; null skips request archiving.
	 */
	private Archiver archiver;
	/**
	 * Used for synchronous MDNs that are judged positive by isNegative; null means such MDNs are
	 * not archived.
	 */
	private Archiver positiveArchiver;
	/**
	 * Used for synchronous MDNs judged negative and for responses that could not be parsed as an
	 * MDN; null skips archiving them.
	 */
	private Archiver negativeArchiver;
	/**
	 * Sent as the EDIINT-Features header value of every outgoing message.
	 */
	private final String MULTI_ATTACH = "multiple-attachments";

	/**
	 * Shared by all instances; SimpleDateFormat keeps mutable state, so getMessage formats with a
	 * clone instead of this instance.
	 */
	private static SimpleDateFormat httpDateFormat;
	static {
		String SIGNATURE = "httpDateFormat";
		TRACE.entering(SIGNATURE);
		// Locale.US keeps day and month abbreviations in English whatever the server locale is,
		// and the GMT zone set below gives the HTTP-date form with "GMT" as zone text.
		httpDateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US); // rfc2616,
																			// wkday,
		// date1
		httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * @param positiveArchiver
	 *            Archiver for positive MDNs (or null if the MDN should not be
	 *            archived)
	 */
	public Deliverer(Archiver positiveArchiver, Archiver negativeArchiver) {
		String SIGNATURE = "Deliverer(Archiver positiveArchiver, Archiver negativeArchiver)";
		TRACE.entering(SIGNATURE, new Object[] { positiveArchiver, negativeArchiver });
		// This constructor leaves transferLogger and archiver null, so deliver neither archives
		// the outgoing request nor reports transfer state.
		this.positiveArchiver = positiveArchiver;
		this.negativeArchiver = negativeArchiver;
		TRACE.exiting(SIGNATURE, this);
	}

	/**
	 * 
	 * @param archiver
	 *            Archiver for both negative and positive MDNs (or null if the
	 *            MDN should not be archived)
	 */
	public Deliverer(ITransferLogger transferLogger, Archiver archiver) {
		String SIGNATURE = "Deliverer(ITransferLogger transferLogger, Archiver archiver)";
		TRACE.entering(SIGNATURE, new Object[] { transferLogger, archiver });
		this.transferLogger = transferLogger;
		// One archiver serves the request and both kinds of MDN, so all archives from this
		// instance land in the same place.
		this.archiver = archiver;
		this.positiveArchiver = archiver;
		this.negativeArchiver = archiver;
		TRACE.exiting(SIGNATURE, this);
	}

	/**
	 * Lets the request archiver and the positive and negative MDN archivers differ; any of them
	 * may be null to skip that archive.
	 */
	public Deliverer(ITransferLogger transferLogger,
			Archiver archiver,
			Archiver positiveArchiver,
			Archiver negativeArchiver) {
		String SIGNATURE = "Deliverer(ITransferLogger transferLogger)";
		TRACE.entering(SIGNATURE, new Object[] { transferLogger });
		this.transferLogger = transferLogger;
		this.archiver = archiver;
		this.positiveArchiver = positiveArchiver;
		this.negativeArchiver = negativeArchiver;
		TRACE.exiting(SIGNATURE, this);

	}

	/**
	 * 
	 * @param as2Message
	 *            Message to deliver
	 * @return Return the Synchronous MDN (or null if not requested)
	 * @throws DeliveryException
	 * @throws ArchiveFailedError
	 * @throws MessagingException
	 * @throws NoSuchAlgorithmException
	 * @throws MDNParseException
	 * @throws KeyStoreException
	 * @throws ResourceException
	 */
	public ReceivedMessageDispositionNotification deliver(AS2Message as2Message, Channel channel, MessageKey amk, Message msg) throws DeliveryException,
			IOException,
			ArchiveFailedError,
			MessagingException,
			NoSuchAlgorithmException,
			MDNParseException,
			KeyStoreException,
			ResourceException {

		String SIGNATURE = "deliver(AS2Message as2Message)";
		TRACE.entering(SIGNATURE, as2Message);

		// getMessage fills this map, and openConnection copies every entry onto the POST; the
		// order matters because Content-Length and the security headers are only known after the
		// body is built.
		Map<String, String> requestProperties = new HashMap<String, String>();
		byte[] message = getMessage(requestProperties, as2Message, channel);
		// The size logged is the final body length, after any base64 step in getMessage.
		logTransferState("prepared message ({0})", new Object[] { FormatUtil.formatTransferSize(message.length) });

		// For https URLs this may throw KeyStoreException while setting up client certificate
		// authentication.
		Request connection = openConnection(as2Message.getHttpOptions(), requestProperties, message);
		POST request = connection.request;

		// The same dynamic headers are passed to every archive call below, for the request and for
		// the MDN.
		Map<String, String> dynamicHeaders = CCIInteraction.extractDynamicHeaders(msg);
		if (archiver != null) {
			// The archive call returns a location or null; only a non-null result is renamed with
			// the message file name and reported, and if the rename yields null the original
			// location is reported instead.
			String archive = archiver.archive(
					message,
					as2Message.getHttpOptions().getUrl().toExternalForm(),
					request.getRequestHeaders(),
					"as2",
					amk,
					dynamicHeaders);
			String newArchive = null;
			if (archive != null) {
				newArchive = archiver.renameArchive(archive, as2Message.getFileName());
				ChannelMonitoring.reportProcessStatus(
						channel,
						ProcessState.OK,
						amk,
						"The message as been archived to: {0}",
						(newArchive == null ? archive : newArchive));
				Audit.addAuditLogEntry(
						amk,
						AuditLogStatus.SUCCESS,
						"The message as been archived to: {0}",
						new Object[] { (newArchive == null ? archive : newArchive) });
			}
		}

		logTransferState("prepared request to {0}", new Object[] { getURIString(connection) });
		// These three values let the finally block undo the stored async-MDN properties when
		// storing succeeded but sending did not.
		MessageIDStore idStore = null;
		boolean messageSent = false;
		boolean messageStored = false;
		try {

			// Only a synchronous MDN request takes this branch; every other MDN setting, including
			// none, takes the else branch.
			if (as2Message.getMdnOptions().isSynchrounous()) {
				// deliverMessage throws DeliveryException for status 300 and above, so past this
				// line the response code is below 300.
				int responseCode = deliverMessage(connection);
				messageSent = true;
				logTransferState("delivered message, responsecode {0}", new Object[] { responseCode + "" });

				// The whole response body is read into memory and treated as the MDN.
				byte[] contentResponse = Deliverer.getContentResponse(request);
				Object[] logParameters = { FormatUtil.formatTransferSize(contentResponse.length) };
				logTransferState("received MDN ({0})", logParameters);
				if (transferLogger != null)
					transferLogger.reportMessageInfo("received MDN ({0})", logParameters);

				// Chosen inside the try or catch and used in the finally, so the response is
				// archived both when it parses and when it does not.
				Archiver commonArchiver = null;
				try {
					// If the response has no Content-Type header, getResponseHeader yields null
					// and getValue throws; the catch below turns that into MDNParseException and
					// archives the body as negative.
					ReceivedMessageDispositionNotification mdn = new ReceivedMessageDispositionNotification(
							Deliverer.getResponseHeader(request, "Content-Type").getValue(),
							contentResponse);
					String dispositionType = mdn.getMachineReadablePart().getDispositionType();
					String dispositionQualifier = mdn.getMachineReadablePart().getDispositionModifierExtensionQualifier();
					// Example: disposition type "automatic-action/MDN-sent-automatically;
					// processed" with modifier qualifier "error" is negative, because the
					// qualifier contains "error".
					if ((dispositionType != null && isNegative(dispositionType)) || (dispositionQualifier != null && isNegative(dispositionQualifier)))
						commonArchiver = negativeArchiver;
					else
						commonArchiver = positiveArchiver;
					TRACE.exiting(SIGNATURE, mdn);
					// The parsed MDN is returned only after the finally block below has archived
					// the raw body.
					return mdn;
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					// Any failure while parsing, including the missing header case, sends the body
					// to the negative archiver before MDNParseException is thrown.
					commonArchiver = negativeArchiver;
					throw new MDNParseException("Cannot process MDN: " + e, e);
				} finally {

					// Archiving errors are caught and only reported to channel monitoring and the
					// audit log, so they never replace the returned MDN or the MDNParseException.
					try {
						if (commonArchiver != null) {
							String archive = commonArchiver.archive(
									contentResponse,
									as2Message.getHttpOptions().getUrl().toExternalForm(),
									Deliverer.getResponseHeaders(request),
									"mdn",
									amk,
									dynamicHeaders);

							ChannelMonitoring.reportProcessStatus(
									channel,
									ProcessState.OK,
									amk,
									"MDN has been archived to: " + archive);
							Audit.addAuditLogEntry(
									amk,
									AuditLogStatus.SUCCESS,
									"MDN has been archived to: " + archive);
						}
					} catch (Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						ChannelMonitoring.reportProcessStatus(
								channel,
								ProcessState.ERROR,
								"MDN archiving failed due to: " + ex);
						Audit.addAuditLogEntry(
								amk,
								AuditLogStatus.ERROR,
								"MDN archiving failed due to: " + ex);
					}

				}
			} else {
				// The store is keyed by the joined message id, which is what a later asynchronous
				// MDN has to be matched against.
				idStore = new MessageIDStore(as2Message.getMessageId().getIdJoined());
				String mic;
				try {
					// The configured security provider chooses the library that computes the MIC;
					// any value other than "IAIK" uses the Bouncy Castle helper.
					if (ApplicationConfiguration.getSecurityProvider().equals("IAIK")) {
						mic = IAIKUtils.calculateMIC(as2Message, as2Message.getMdnOptions(), transferLogger);
					} else {
						mic = BouncyCastleUtils.calculateMIC(as2Message, as2Message.getMdnOptions(), transferLogger);
					}
					// Properties and MIC are stored before the send, so an MDN that comes back
					// right after delivery already finds its entry; messageStored records this for
					// cleanup.
					idStore.storeMessageProperties(msg, channel, mic);
					messageStored = true;
					Audit.addAuditLogEntry(
							amk,
							AuditLogStatus.SUCCESS,
							"Will check if MDN acknowledgement is recieved within next " + MessageIDStore.getMinCheckTimeInMinutes() + " - "
									+ MessageIDStore.getMaxCheckTimeInMinutes() + " minutes");
				} catch (NoSuchAlgorithmException e) {
					// Both checked failures of the MIC calculation are rethrown as
					// ResourceException, and the message is then not sent.
					throw new ResourceException("get algorithm for MIC calculaiton: " + e.getMessage(), e);
				} catch (MessagingException e) {
					throw new ResourceException("get algorithm for MIC calculaiton: " + e.getMessage(), e);
				}
				// Sent only after storing succeeded; if this throws, messageSent stays false and
				// the finally block removes the stored entry.
				int responseCode = deliverMessage(connection);
				messageSent = true;
				logTransferState("delivered message, responsecode {0}", new Object[] { responseCode + "" });
				// Null tells the caller that no MDN arrives on this connection.
				return null;
			}
		} catch (DeliveryException de) {
			// Only traced and rethrown unchanged; the finally block still releases the connection
			// and undoes any stored properties.
			TRACE.error(SIGNATURE, "Caught Delivery Exception, checking for MDN type.");
			throw de;
		} finally {
			// Runs on every exit path; a failure to release is only traced, so it never hides the
			// result or the original exception.
			try {
				request.releaseConnection();
				logTransferState("disconnected");
			} catch (Exception e) {
				TRACE.error(SIGNATURE, "Cannot close the connection due to: " + e.getMessage());
			}

			// Example: the MIC was stored, but the partner answered 500, so deliverMessage threw;
			// the entry is removed so no MDN is awaited for a message that was never accepted.
			if (msg != null && messageStored && !messageSent && idStore != null) {
				TRACE.debug(SIGNATURE, "Removing stored properties for Async MDN");
				idStore.removeStoredMessageProperties(msg);
			}
		}
	}

	/**
	 * Pairs the client, which holds host configuration, credentials and parameters, with the POST
	 * it must execute; deliverMessage needs both.
	 */
	private static class Request {
		private HttpClient client;
		private POST request;
	}

	public static String getURIString(Request request) {
		StringBuilder buffer = new StringBuilder(64);
		HostConfiguration hc = request.client.getHostConfiguration();
		String httpHost = hc.getHost();
		String path = request.request.getPath();
		String query = request.request.getQuery();

		if (httpHost != null) {
			buffer.append(hc.getProtocol().getScheme());
			buffer.append("://");
			buffer.append(httpHost);
			int port = hc.getPort();
			// -1 means no port was set, so nothing is appended.
			if (port != -1 && port != hc.getProtocol().getDefaultPort()) {
				buffer.append(":").append(port);
			}
		}

		// A null path is shown as "/", so the string always has a path part.
		if (path == null) {
			buffer.append("/");
		} else {
			buffer.append(path);
		}
		if (query != null) {
			buffer.append('?');
			buffer.append(query);
		}
		return buffer.toString();
	}

	/**
	 * Reads the complete response body into a byte array.
	 */
	public static byte[] getContentResponse(POST request) throws IOException {
		return request.getResponseBody();
	}

	/**
	 * Copies the header array into a new list, which is the form the archiver takes.
	 */
	public static ArrayList<Header> getResponseHeaders(POST request) {
		return new ArrayList<Header>(Arrays.asList(request.getResponseHeaders()));
	}

	/**
	 * Returns null when the response has no header of that name.
	 */
	public static Header getResponseHeader(POST request, String headerName) {
		return request.getResponseHeader(headerName);
	}

	/**
	 * Sends an MDN to url and records its acknowledgement status twice: generated or not generated
	 * before sending, and sent or not sent after. When errorDuringAcceptance is true, the negative
	 * generated status and both sent statuses are skipped, and a send failure is not rethrown.
	 * Send failures become KEY_STORE_EXCEPTION, IO_EXCEPTION or DELIVERY_EXCEPTION codes with the
	 * exception text as reason.
	 */
	public void deliverMDN(Map<String, String> requestProperties, byte[] mdn, String dispositionType, String mdnErrorInfo, URL url, String messsageId,
			Channel channel, boolean basicAuthentication, String authUser, String authPassword, boolean proxy, String proxyHost, Integer proxyPort,
			boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean errorDuringAcceptance) throws Exception {
		String SIGNATURE = "deliver(AS2Message as2Message)";
		TRACE.entering(SIGNATURE, new Object[] { requestProperties, mdn });
		MessageKey amk = new MessageKey(messsageId, MessageDirection.INBOUND);

		// Basic authentication, proxy and proxy authentication are added only when their flags are
		// true; otherwise the options carry just the URL.
		HTTPOptions httpOptions = new HTTPOptions(url);

		if (basicAuthentication == true) // Only if HTTP basic authentication is
											// used
			httpOptions.setHttpUserAuthentication(authUser, authPassword);
		// Set proxy Server Information
		if (proxy == true) {
			httpOptions.setProxy(proxyHost, proxyPort);

			if (proxyBasicAuth == true)
				httpOptions.setProxyAuthentication(proxyUser, proxyPassword);
		}

		// Client certificate settings come from channel properties; a CPAException while reading
		// them is only traced and leaves client authentication off.
		PropertyHandler propHandler = new PropertyHandler(channel);

		try {
			if (propHandler.getPropertyValueAsBoolean("mdn.client.auth")) {
				httpOptions.setClientAuthentication(
						propHandler.getPropertyValueAsString("mdn.client.auth.keystore"),
						propHandler.getPropertyValueAsString("mdn.client.auth.alias"));
			}
		} catch (CPAException cpe) {
			TRACE.catching(SIGNATURE, cpe);
		}

		// A null MDN is logged as size 0.
		logTransferState("prepared message ({0})", new Object[] { FormatUtil.formatTransferSize(mdn != null ? mdn.length : 0) });

		// Example: disposition type "automatic-action/MDN-sent-automatically; processed/error:
		// decryption-failed" contains "error", so a negative MDN is recorded as generated with the
		// reason, unless errorDuringAcceptance is set; a null MDN is recorded as not generated.
		if (mdn != null) {
			if (dispositionType != null && isNegative(dispositionType)) {
				if (!errorDuringAcceptance) {
					StatusCodeMdn statusCodeMdn = StatusCodeMdn.NEGATIVE_MDN_GENERATED;
					statusCodeMdn.appendReasonText(mdnErrorInfo);
					AckStatusUtil.createAckStatusGenerated(messsageId, true, true, " Reason: " + mdnErrorInfo);
				}

			} else {
				AckStatusUtil.createAckStatusGenerated(messsageId, false, true, "");
			}
		} else {
			AckStatusUtil.createAckStatusNotGenerated(messsageId, false, true, "");
		}

		// Starts as success and is replaced by one of the catch blocks below according to the type
		// of failure.
		StatusCodeMdn statusCodeMdn = StatusCodeMdn.SUCCESSFULLY_SENT;
		Exception exception = null;

		Request connection = null;
		POST request = null;
		try {
			connection = this.openConnection(httpOptions, requestProperties, mdn);
			request = connection.request;
			logTransferState("prepared {0} to {1}", new Object[] {
					connection.getClass().getName(),
					request.getName().toString() });

			int responseCode = deliverMessage(connection);
			logTransferState("delivered mdn, responsecode {0}", new Object[] { responseCode + "" });
		} catch (KeyStoreException e) {
			statusCodeMdn = StatusCodeMdn.KEY_STORE_EXCEPTION;
			exception = e;
			return;
		} catch (IOException e) {
			statusCodeMdn = StatusCodeMdn.IO_EXCEPTION;
			exception = e;
			return;
		} catch (DeliveryException e) {
			statusCodeMdn = StatusCodeMdn.DELIVERY_EXCEPTION;
			exception = e;
			return;
		} finally {
			// The request is null when openConnection failed, so there is nothing to release.
			if (request != null) {
				request.releaseConnection();
			}
			logTransferState("disconnected");

			// Sent or not sent is recorded only when the MDN is not answering an error during
			// acceptance.
			if (!errorDuringAcceptance) {
				if (exception != null) {
					statusCodeMdn.appendReasonText(exception.getLocalizedMessage());
					AckStatusUtil.createAckStatusNotSent(messsageId, false, true, " Reason: " + exception.getLocalizedMessage());
					// Rethrown from the finally block after the not-sent status is written, so the
					// caller sees the original exception.
					throw exception;
				} else {
					AckStatusUtil.createAckStatusSent(messsageId, false, true, "");
				}
			}

		}

	}

	/**
	 * Case-insensitive substring test for "failed", "failure" or "error". Example:
	 * "Processed/Error" becomes "processed/error", which contains "error", so it is negative;
	 * "processed" alone is not.
	 */
	private boolean isNegative(String dispositionType) {
		return dispositionType.toLowerCase(Locale.ENGLISH).contains("failed")
				|| dispositionType.toLowerCase(Locale.ENGLISH).contains("failure")
				|| dispositionType.toLowerCase(Locale.ENGLISH).contains("error");
	}

	private int deliverMessage(Request connection) throws DeliveryException, IOException {
		String SIGNATURE = "deliverMessage(HttpURLConnection connection)";
		TRACE.entering(SIGNATURE, new Object[] { connection });

		// Both halves come from openConnection; the POST already carries headers, credentials and
		// body.
		HttpClient client = connection.client;
		POST request = connection.request;

		int connectionTimeout = ApplicationConfiguration.getConnectionTimeout();
    int socketTimeout = ApplicationConfiguration.getSocketTimeout();
    int maxConnections = ApplicationConfiguration.getTotalConnections();
    
    // The configured timeouts and connection limit are set on the client parameters here, in
    // addition to the connection manager parameters set in openConnection.
    client.getParams().setSoTimeout(socketTimeout);
    client.getParams().setConnectionTimeout(connectionTimeout);
    client.getParams().setMaxTotalConnections(maxConnections);
  
		int responseCode = getResponseCode(client, request);
		// HTTP_MULT_CHOICE is 300. Example: 500 becomes a DeliveryException with the code and
		// status text, while 200 is returned to the caller.
		if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
			throw new DeliveryException(responseCode, request.getStatusText());
		}
		TRACE.exiting(SIGNATURE, responseCode);
		return responseCode;
	}

	/**
	 * executeMethod sends the request and returns the HTTP status code; the response body stays
	 * readable from the POST afterwards.
	 */
	public static int getResponseCode(HttpClient client, POST request) throws IOException {
		return client.executeMethod(request);
	}

	/**
	 * 
	 * @param httpOptions
	 *            Options for the HTTP connection
	 * @param requestProperties
	 * @return The prepared connection
	 */
	private Request openConnection(HTTPOptions httpOptions, Map<String, String> requestProperties, byte[] message) throws IOException, KeyStoreException {
		String SIGNATURE = "openConnection(AS2Message as2Message)";
		TRACE.entering(SIGNATURE, httpOptions);
		URL url = httpOptions.getUrl();
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

		TRACE.debug(SIGNATURE, "Configure Protocol: " + url.getProtocol());

		Protocol asProtocol;

		// For https, a socket factory is built, with client certificate authentication when
		// requested, and registered under "https". This replaces any earlier https entry in
		// Protocol's registry.
		if (url.getProtocol().equals("https")) {

			SocketFactory2 sf = new SocketFactory2();

			if (httpOptions.isClientAuthentication())
				sf.setClientAuthentication(
						true,
						httpOptions.getClientAuthKeystore(),
						httpOptions.getClientAuthAlias());
			asProtocol = new SecureProtocol("https", sf, port);
			Protocol.registerProtocol("https", asProtocol);
			TRACE.debug(SIGNATURE, "Secure Protocol is successfully configured: " + asProtocol.getScheme() + ":" + asProtocol.getDefaultPort());
		} else {
			// Schemes other than https use whatever Protocol already has registered for that name.
			asProtocol = Protocol.getProtocol(url.getProtocol());
		}

		// The host configuration fixes host, port and protocol for the client; a proxy, if set, is
		// added to it below.
		HostConfiguration hostConfig = new HostConfiguration(url.getHost(), port, asProtocol);

		TRACE.debug(SIGNATURE, "Protocol is instance of type: " + asProtocol.toString());

		if (httpOptions.isProxy()) {
			hostConfig.setProxy(httpOptions.getProxyHost(), httpOptions.getProxyPort());
			TRACE.debug(SIGNATURE, "Proxy properties set to " + httpOptions.getProxyHost() + ":" + httpOptions.getProxyPort());
		}

		HttpClient client = new HttpClient();
		client.setHostConfiguration(hostConfig);
		POST request = new POST(url.toExternalForm());
		
	
		// Preemptive authentication sends the credentials with the first request instead of
		// waiting for a 401 challenge; the credentials are bound to the target host and port.
		if (httpOptions.isHttpUserAuthentication()) {
			AuthScope authscope = new AuthScope(url.getHost(), port);
			Credentials credentials = new UserPassCredentials(httpOptions.getHttpUserName(), httpOptions.getHttpUserPassword());
			client.getState().setCredentials(authscope, credentials);
			client.getParams().setAuthenticationPreemptive(true);			
			request.setDoAuthentication(true);
		}

		// Proxy credentials are scoped to the proxy host and port, separately from the target
		// credentials.
		if (httpOptions.isProxyAuthentication()) {
			AuthScope authscope = new AuthScope(httpOptions.getProxyHost(), httpOptions.getProxyPort());
			Credentials credentials = new UserPassCredentials(httpOptions.getProxyUser(), httpOptions.getProxyPassword());
			client.getState().setProxyCredentials(authscope, credentials);	
			client.getParams().setAuthenticationPreemptive(true);	
			request.setDoAuthentication(true);		
		}

		TRACE.debug(
				SIGNATURE,
				"Client Authentication set to: " + httpOptions.isClientAuthentication() + "   Keystore: " + httpOptions.getClientAuthKeystore() + "   Alias: "
						+ httpOptions.getClientAuthAlias());

		// Every header is copied onto the POST here, and the same loop builds the text sent to the
		// transfer logger.
		StringBuffer sb = new StringBuffer();
		sb.append("HTTP POST REQUEST Header Properties : ");
		sb.append("\t\r\n");
		for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + ": " + value + ";\t\r\n");
			request.setRequestHeader(key, value);
		}

		if (transferLogger != null)
			transferLogger.reportMessageInfo(sb.toString(), new Object[] {});

		// The body is streamed from the prepared bytes, with its content type taken from the
		// Content-Type entry of requestProperties.
		request.setRequestData(new InputStreamRequestData(new ByteArrayInputStream(message), requestProperties.get("Content-Type")));

		// The connection manager gets the same configured timeouts and connection limit that
		// deliverMessage later sets on the client parameters.
		HttpClientParameters clientParameters = client.getHttpConnectionManager().getParams();

		int connectionTimeout = ApplicationConfiguration.getConnectionTimeout();
		int socketTimeout = ApplicationConfiguration.getSocketTimeout();
		int maxConnections = ApplicationConfiguration.getTotalConnections();
		clientParameters.setConnectionTimeout(connectionTimeout);
		clientParameters.setSoTimeout(socketTimeout);
		clientParameters.setMaxTotalConnections(maxConnections);

		// Wraps the client and the POST together so that deliverMessage and getURIString can reach
		// both.
		Request ret = new Request();
		ret.client = client;
		ret.request = request;

		TRACE.exiting(SIGNATURE, ret);

		return ret;
	}

	/**
	 * Get message according to given attributes into SAP AS2 Format.
	 * 
	 * @param requestProperties
	 *            HTTP request headers to fill
	 * @param message
	 *            message
	 * @param channel
	 *            Channel
	 * @return Message as byte array
	 * @throws MessagingException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	private byte[] getMessage(Map<String, String> requestProperties, AS2Message message, Channel channel) throws MessagingException, IOException,
			NoSuchAlgorithmException {

		String SIGNATURE = "getMessage(HttpURLConnection connection, AS2Message message, Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { requestProperties, message, channel });

		requestProperties.put("Accept", "*/*");

		// Formats with a per-call clone of the shared formatter, because SimpleDateFormat is not
		// safe to share across threads.
		DateFormat currentDate = (DateFormat) httpDateFormat.clone();
		requestProperties.put("Date", currentDate.format(new Date()));

		// this value can be overwrite by AS2 custom headers
		requestProperties.put("MIME-Version", "1.0");
		// Message-Id uses the same joined id that deliver uses as the key for asynchronous MDN
		// tracking.
		requestProperties.put("Message-Id", message.getMessageId().getIdJoined());
		requestProperties.put("AS2-Version", "1.1");
		requestProperties.put("EDIINT-Features", MULTI_ATTACH);
		requestProperties.put("AS2-From", message.getFromName().getAs2Name());
		requestProperties.put("AS2-To", message.getToName().getAs2Name());
		// Disposition-Notification-To is sent whenever any MDN is requested, with the sender
		// e-mail as value.
		if (!message.getMdnOptions().isNone()) {
			requestProperties.put("Disposition-Notification-To", message.getFromEmail());
		}
		requestProperties.put("From", message.getFromEmail());
		if (message.getSubject() != null && message.getSubject().length() > 0)
			requestProperties.put("Subject", message.getSubject());
		// Asks the partner to close the connection after the response.
		requestProperties.put("Connection", "close");
		// Only asynchronous MDNs get Receipt-delivery-option, whose value is the URL the partner
		// must send the MDN to.
		if (message.getMdnOptions().isAsynchrounous()) {
			requestProperties.put("Receipt-delivery-option", message.getMdnOptions().getAsynchronousTarget());
		}

		// Example: with MDN algorithm "default" the header reads
		// "signed-receipt-protocol=optional,pkcs7-signature;
		// signed-receipt-micalg=optional,sha1,md5"; an unsigned MDN that requests a MIC gets the
		// fixed sha1 option instead.
		if (message.getMdnOptions().isSign()) {
			String micAlgoOptions = getSignedReceiptMicAlgOptions(message.getMdnOptions().getMdnSigningAlgorithm(),
					message.getSigningOptions().getSigningAlogrithm());
			requestProperties.put(
					"Disposition-Notification-Options",
					"signed-receipt-protocol=optional,pkcs7-signature; signed-receipt-micalg=" + micAlgoOptions);
		} else if (message.getMdnOptions().isRequestMic()) {
			requestProperties.put("Disposition-Notification-Options", "signed-receipt-micalg=optional,sha1");
		}

		byte[] ret;

		CompressionOptions compressionOptions = message.getCompressionOptions();
		SigningOptions signingOptions = message.getSigningOptions();
		EncryptionOptions encryptionOptions = message.getEncryptionOptions();

		// The configured provider chooses the library that compresses, signs and encrypts the
		// body; it receives requestProperties as well as the message.
		if (ApplicationConfiguration.getSecurityProvider().equals("IAIK")) {
			ret = IAIKUtils.compressSignAndEncryptAS2Message(requestProperties,
					message,
					compressionOptions,
					signingOptions,
					encryptionOptions, this.transferLogger);
		} else {
			ret = BouncyCastleUtils.compressSignAndEncryptAS2Message(requestProperties,
					message,
					compressionOptions,
					signingOptions,
					encryptionOptions, this.transferLogger);
		}

		// Custom headers are applied after the security step, so a custom header replaces any
		// header of the same name set earlier.
		Map<String, String> customHeaders = message.getCustomHeaders();
		if (customHeaders != null) {
			Set<String> keys = customHeaders.keySet();
			for (String key : keys) {
				requestProperties.put(key, customHeaders.get(key));
			}
		}

		requestProperties.put("Accept", "*/*");

		// add proper header in case transfer encoding is base64
		try {
			// The body is base64 encoded only when the channel property equals "base64", ignoring
			// case and surrounding spaces. Any exception while reading the property leaves the
			// body binary.
			String transferEncoding = message.getPropHandler().getPropertyValueAsString("Content-Transfer-Encoding");
			if (transferEncoding != null && transferEncoding.trim().equalsIgnoreCase("base64")) {
				ret = Base64.encode(ret);
				requestProperties.put("Content-Transfer-Encoding", "base64");
			}
		} catch (Exception e) {
			// ignore exception as it will not break anything
			// if header is not specified then no need to encode
			TRACE.throwing(SIGNATURE, e);
		}

		// Content-Length is computed last, after any base64 step, so it matches the bytes actually
		// sent.
		requestProperties.put("Content-Length", ret.length + "");
		updateAuditLogsWithMessageAndMdnProperties(message);
		return ret;
	}

	/**
	 * Builds two summaries, one of the message's security and address properties and one of the
	 * requested MDN settings, and reports both through transferLogger; algorithm names are
	 * converted from ASN.1 identifiers for display.
	 */
	private void updateAuditLogsWithMessageAndMdnProperties(AS2Message message) {
		StringBuffer messagePropertiesLog = new StringBuffer();
		messagePropertiesLog.append("AS2 Message Properties : ");
		messagePropertiesLog.append("\t\r\n");
		messagePropertiesLog.append("Compressed : ");
		messagePropertiesLog.append(message.getCompressionOptions().isCompressed() ? "Yes" : "No");
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Encrypted : ");
		if (message.getEncryptionOptions().isEncrypted()) {
			messagePropertiesLog.append("Yes. ");
			messagePropertiesLog.append("Algorithm Used : ");
			messagePropertiesLog.append(ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(message.getEncryptionOptions().getAlgorithmIDBouncy()));
		} else {
			messagePropertiesLog.append("No");
		}
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Signed : ");
		if (message.getSigningOptions().isSigned()) {
			messagePropertiesLog.append("Yes. ");
			messagePropertiesLog.append("Algorithm Used : ");
			messagePropertiesLog.append(ASN1Helper.getHumanReadableAlgorithmNameByAsnIdentifier(message.getSigningOptions().getSigningAlogrithm()));
		} else {
			messagePropertiesLog.append("No");
		}
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Message ID : ");
		messagePropertiesLog.append(message.getMessageId().getIdJoined());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("From E-Mail :");
		messagePropertiesLog.append(message.getFromEmail());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("From Name : ");
		messagePropertiesLog.append(message.getFromName().getAs2Name());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Content Type : ");
		messagePropertiesLog.append(message.getContentType());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Content Length : ");
		messagePropertiesLog.append(message.getContentLength());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("To Name : ");
		messagePropertiesLog.append(message.getToName().getAs2Name());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("File Name : ");
		messagePropertiesLog.append(message.getFileName());
		messagePropertiesLog.append(";\t\r\n");
		messagePropertiesLog.append("Subject : ");
		messagePropertiesLog.append(message.getSubject());
		messagePropertiesLog.append(";\t\r\n");

		StringBuffer mdnPropertiesLog = new StringBuffer();
		mdnPropertiesLog.append("Requested MDN Properties : ");
		mdnPropertiesLog.append("\t\r\n");
		mdnPropertiesLog.append("MDN Type : ");
		// The MDN type is written as None, Sync or Async; an Async entry also carries its return
		// URL.
		if (message.getMdnOptions().isNone()) {
			mdnPropertiesLog.append("None ");
		} else if (message.getMdnOptions().isSynchrounous()) {
			mdnPropertiesLog.append("Sync ");
		} else if (message.getMdnOptions().isAsynchrounous()) {
			mdnPropertiesLog.append("Async. ");
			mdnPropertiesLog.append("URL : ");
			mdnPropertiesLog.append(message.getMdnOptions().getAsynchronousTarget());
		}
		mdnPropertiesLog.append(";\t\r\n");

		// The Signed MDN line is written only when an MDN is requested; the MIC Requested line is
		// always written.
		if (!message.getMdnOptions().isNone()) {
			mdnPropertiesLog.append("Signed MDN : ");
			if (message.getMdnOptions().isSign()) {
				mdnPropertiesLog.append("Yes. ");
				mdnPropertiesLog.append("Preferred Algorithm : ");
				String mdnSignAlgo = getSignedReceiptMicAlgOptions(message.getMdnOptions().getMdnSigningAlgorithm(),
						message.getSigningOptions().getSigningAlogrithm());
				mdnPropertiesLog.append(mdnSignAlgo);
			} else {
				mdnPropertiesLog.append("No");
			}
			mdnPropertiesLog.append(";\t\r\n");
		}

		mdnPropertiesLog.append("MIC Requested : ");
		mdnPropertiesLog.append(message.getMdnOptions().isRequestMic() ? "Yes" : "No");
		mdnPropertiesLog.append(";\t\r\n");
		if (transferLogger != null) {
			transferLogger.reportMessageInfo(messagePropertiesLog.toString(), new Object[] {});
			transferLogger.reportMessageInfo(mdnPropertiesLog.toString(), new Object[] {});

		}
	}

	/**
	 * @param channel
	 * @param messageSigningAlgorithm
	 * @param propHandler
	 * @return MDN signature algorithm options
	 */
	private String getSignedReceiptMicAlgOptions(Channel channel, String messageSigningAlgorithm, PropertyHandler propHandler) {
		String SIGNATURE = "getSignedReceiptMicAlgOptions(Channel channel, String messageSigningAlgorithm, PropertyHandler propHandler)";
		// Reads "signing.mdn.algorithms" from propHandler: "default" gives "optional,sha1,md5",
		// "msgAlgo" maps the message signing algorithm (or falls back to sha1), and any other
		// value is appended as read. A CPAException falls back to the defaults.
		String deafultOptions = "optional,sha1,md5";
		String deafultMdnSigningAlogrithm = "sha1";

		try {
			String mdnSigningAlogrithm = propHandler.getPropertyValueAsString("signing.mdn.algorithms");
			if (mdnSigningAlogrithm.equals("default")) {
				return deafultOptions;

			} else if (mdnSigningAlogrithm.equals("msgAlgo")) {
				if (messageSigningAlgorithm != null) {
					return "optional," + MessageDispositionNotification.mapAlgo(ASN1Helper.getAlgorithmIdByAsnIdentifier(messageSigningAlgorithm));
				} else {
					return "optional," + deafultMdnSigningAlogrithm;
				}
			} else {
				return "optional," + mdnSigningAlogrithm;
			}

		} catch (CPAException e) {
			TRACE.info(SIGNATURE, "MDN Signature Algorithm Option is not available. Using the defaults");
			return deafultOptions;

		}
	}

	/**
	 * @param mdnSingingAlgo
	 * @param messageSigningAlgorithm
	 * @return MDN signature algorithm options
	 */
	private String getSignedReceiptMicAlgOptions(String mdnSingingAlgo, String messageSigningAlgorithm) {
		// Example: "msgAlgo" with a null message signing algorithm gives "optional,sha1". Values
		// other than "default" and "msgAlgo" pass through mapAlgo, and mdnSingingAlgo must not be
		// null because equals is called on it.
		String deafultOptions = "optional,sha1,md5";
		String deafultMdnSigningAlogrithm = "sha1";

		if (mdnSingingAlgo.equals("default")) {
			return deafultOptions;

		} else if (mdnSingingAlgo.equals("msgAlgo")) {
			if (messageSigningAlgorithm != null) {
				return "optional,"
						+ MessageDispositionNotification.mapAlgo(ASN1Helper.getAlgorithmIdByAsnIdentifier(messageSigningAlgorithm));
			} else {
				return "optional," + deafultMdnSigningAlogrithm;
			}
		} else {
			return "optional," + MessageDispositionNotification.mapAlgo(mdnSingingAlgo);
		}

	}

	/**
	 * Trace entries are always written, while the transfer state reaches transferLogger only when
	 * one was set.
	 */
	private void logTransferState(String message, Object[] parameters) {
		String SIGNATURE = "log(String message, Object[] parameters)";
		TRACE.entering(SIGNATURE, new Object[] { message, parameters });
		if (transferLogger != null)
			transferLogger.reportTransferState(message, parameters);
		TRACE.exiting(SIGNATURE);
	}

	private void logTransferState(String message) {
		String SIGNATURE = "log(String message)";
		TRACE.entering(SIGNATURE, message);
		// Forwards with an empty parameter array, so the message is reported without placeholders
		// filled.
		logTransferState(message, new Object[] {});
		TRACE.exiting(SIGNATURE);
	}
}
