/*
 * Takes one AS2 HTTP request received on a sender channel, turns it into an XI message and hands
 * it to the adapter module processor, then either sends the partner an asynchronous MDN or stores
 * MDN data for a later application acknowledgement. receive drives the whole flow. It reads
 * channel properties through a PropertyHandler, builds decryption, verification and signing
 * options from the system keystore, and lets AS2Receiver parse the body. It archives raw,
 * decrypted, encoded and failed copies as configured and runs message-ID and filename duplicate
 * checks. Most failure types become a negative MDN through prepareAndSendMdn and
 * sendAsyncErrorMDN, which also release filename keys stored during the request.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.ack.AckStatusUtil;
import com.sap.aii.adapter.as2.ra.ack.StatusCodeMdn;
import com.sap.aii.adapter.as2.ra.api.AS2Receiver;
import com.sap.aii.adapter.as2.ra.api.exception.ArchiveFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.AuthenticationFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecompressionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DecryptionFailedError;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateException;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateFilenameError;
import com.sap.aii.adapter.as2.ra.api.exception.DuplicateFilenameException;
import com.sap.aii.adapter.as2.ra.api.exception.FilenameException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNFailure;
import com.sap.aii.adapter.as2.ra.api.exception.UnexpectedProcessingError;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.DecryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SignatureVerificationOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Message;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.api.util.MDNThreadDispatcher;
import com.sap.aii.adapter.as2.ra.integration.util.KeyStoreUtil;
import com.sap.aii.adapter.as2.ra.jca.AdapterMonitoring;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.jca.SPIManagedConnectionFactory;
import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.security.core.server.https.SecureConnectionFactory;

import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.resource.ResourceException;

/**
 * Holds one request's raw body and header map. receive sets propHandler and dupFileKeyList while
 * it runs, and the private helpers read them, so those helpers work only after receive has created
 * the PropertyHandler. A second receive on the same instance would process the same body and
 * headers again.
 */
public class ChannelDispatcherAsync {
	private static final ITrace TRACE = TraceFactory.getTrace(ChannelDispatcherAsync.class.getName());

	/**
	 * Raw HTTP body as received. It is parsed, archived before parsing, archived again on error,
	 * and passed to the negative MDN as the original content.
	 */
	private byte[] content;

	/**
	 * HTTP headers of the request, looked up throughout with lowercase names such as content-type,
	 * plus the entries requesturl and remoteaddr. The constructor replaces the initial empty map
	 * with the caller's map. receive later puts FileName and Error into it, so those entries also
	 * appear in the caller's map.
	 */
	private Map<String,String> parameters = new HashMap<String,String>();
	private Channel senderChannel;
	private SPIManagedConnectionFactory spimcf;
	/**
	 * Created from the prepared channel at the start of receive and read by the instance helpers
	 * below; it is null until then.
	 */
	private PropertyHandler propHandler;
	/**
	 * Filename keys this request has stored in FileNameStore. performFilenameDupCheck rebuilds it
	 * as a new list, and prepareAndSendMdn removes the listed keys when the request later fails.
	 * It stays null if processing fails before the filename check.
	 */
	private ArrayList<String> dupFileKeyList;

	/**
	 * Only stores the references; no parsing or property lookup happens here, so configuration
	 * errors surface in receive.
	 */
	public ChannelDispatcherAsync(
			final byte[] content,
			final Map<String,String> parameters,
			final Channel senderChannel,
			final SPIManagedConnectionFactory spimcf) {
		final String SIGNATURE = "ChannelDispatcherAsync(byte[] content, Map<String, String> parameters, Channel senderChannel, SPIManagedConnectionFactory spimcf)";
		TRACE.entering(SIGNATURE, new Object[] {senderChannel, spimcf});
		this.content = content;
		this.parameters = parameters;
		this.senderChannel = senderChannel;
		this.spimcf = spimcf;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *
	 * @throws IOException
	 * @throws ArchiveFailedError
	 */
	public void receive()
			throws IOException, ResourceException, ArchiveFailedError {

		// Steps run in this order: prepare the XI message, resolve archivers, build crypto and
		// signing options, parse MDN options, archive the raw body, parse the message, archive the
		// decrypted copy and rename the raw archive, run duplicate checks, convert the charset,
		// build payloads, set dynamic configuration, deliver to the module processor, and finally
		// handle the MDN. Every catch below returns, so the MDN block after the finally runs only
		// when delivery succeeded.
		final String SIGNATURE = "receive()";
		TRACE.entering(SIGNATURE);

		//check whether the requested Channels are available
		PreparedMessage preparedXIMessage = null;
		XITransferListener transferListener = null;
		String from = parameters.get("AS2-From".toLowerCase());
		String to = parameters.get("AS2-To".toLowerCase());
		try {
			// Without a prepared XI message there is no channel or message key to report against.
			// The failure therefore goes to adapter-level monitoring, and receive returns without
			// archiving or sending any MDN.
			preparedXIMessage = PreparedMessage.prepareXIMessage(senderChannel);
		} catch (final ChannelBindingException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.error(SIGNATURE, "Cannot prepare XI Message");
			AdapterMonitoring.updateAdapterStatus(spimcf.getXIConfiguration(), ChannelDirection.SENDER, ProcessState.FATAL, "Cannot prepare XI-Message: {0}", ex);
			return;
		}

		final AS2Receiver receiver = new AS2Receiver();

		AS2Message receivedMessage = null; // it will be used for constructing a MDN return by the receiving (local) partner.
		MDNOptions mdnOptions = null; // Needed when parsing of the AS2Message failed

		final Channel channel = preparedXIMessage.getChannel();
		propHandler = new PropertyHandler(channel);
		final Message xiMessage = preparedXIMessage.getMessage();
		final MessageKey amk = xiMessage.getMessageKey();
		final String messageID = xiMessage.getMessageId();
		//get positiv and negative MDN archivers
		KeyStoreManager ksMgr = null;
		//initialize optional parameters and standard channel property handeling
		Archiver positiveArchiver = null;
		Archiver negativeArchiver = null;
		Archiver archiver = null;
		Archiver archiverDecrypted = null;
		boolean archiveMessage = false;
		boolean archiveWiredMessage = false;
		boolean archiveDecrypted = false;
		boolean archivePositiveMDN = false;
		boolean archiveNegativeMDN = false;
		boolean isDecrypt = false;
		//get archiver for raw message
		try {
			// msg.archive takes precedence: when it is true the wired-message setting is not read,
			// and the archiver uses msg.archive.path. Example: msg.archive=false and
			// msg.archive.incoming.wired=true gives an archiver on
			// msg.archive.incoming.wired.path, while both false leave path and archiver null. A
			// missing attribute (CPAException) leaves archiving off, while an unusable path
			// (ResourceException) is reported and aborts receive.
			archiveMessage = propHandler.getPropertyValueAsBoolean("msg.archive");
			String path = null;
			if (archiveMessage) {
				path = propHandler.getPropertyValueAsString("msg.archive.path");
			} else {
				archiveWiredMessage = propHandler.getPropertyValueAsBoolean("msg.archive.incoming.wired");
				if (archiveWiredMessage) {
					path = propHandler.getPropertyValueAsString("msg.archive.incoming.wired.path");
				}
			}
			if (path != null) {
				// The path is checked before the archiver is obtained, so a bad directory fails
				// here as ResourceException rather than at the first archive call.
				Archiver.checkArchiveFilePath(path);
				archiver = Archiver.getInstance(path);
			}

		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			//do nothing, it is optional
		} catch (final ResourceException e) {
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for message: {0}", e);
			throw e;
		}
		//get archiver for decrypted message
		try {
			// The decrypted copy needs both flags; with msg.archive.decrypted true but decryption
			// off, archiverDecrypted stays null. isDecrypt is kept because the decision after
			// parsing also checks it.
			archiveDecrypted = propHandler.getPropertyValueAsBoolean("msg.archive.decrypted");
			isDecrypt = propHandler.getPropertyValueAsBoolean("sender.encryption.decrypt");
			if ((archiveDecrypted) && (isDecrypt)) {
				final String path = propHandler.getPropertyValueAsString("msg.archive.decrypted.path");
				Archiver.checkArchiveFilePath(path);
				archiverDecrypted = Archiver.getInstance(path);
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, e.getMessage());
			//do nothing, it is optional
		} catch (final ResourceException e) {
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for Incoming wired message: {0}", e);
			throw e;
		}
		//get archiver for positive mdn
		try {
			// When the mdn.archive.positive attributes are missing from the channel metadata, the
			// raw-message archiver is used instead; that archiver may itself be null.
			archivePositiveMDN = propHandler.getPropertyValueAsBoolean("mdn.archive.positive");
			if (archivePositiveMDN) {
				final String path = propHandler.getPropertyValueAsString("mdn.archive.positive.path");
				Archiver.checkArchiveFilePath(path);
				positiveArchiver = Archiver.getInstance(path);
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			positiveArchiver = archiver; //use archiver for raw message
		} catch (final ResourceException e) {
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for MDN: {0}", e);
			throw e;
		}
		//get archiver for negative mdn
		try {
			// Same fallback as for positive MDNs. negativeArchiver is the archiver handed to most
			// negative MDN deliveries in the catch blocks below.
			archiveNegativeMDN = propHandler.getPropertyValueAsBoolean("mdn.archive.negative");
			if (archiveNegativeMDN) {
				final String path = propHandler.getPropertyValueAsString("mdn.archive.negative.path");
				Archiver.checkArchiveFilePath(path);
				negativeArchiver = Archiver.getInstance(path);
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			negativeArchiver = archiver; //use archiver for raw message
		} catch (final ResourceException e) {
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for MDN: {0}", e);
			throw e;
		}
		//check if we received an incoming message, then the positive and negative Archiver are not allowed to be null
		if ((archiver != null) && archiveMessage) {
			if (positiveArchiver == null) {
				positiveArchiver = archiver;
			}
			if (negativeArchiver == null) {
				negativeArchiver = archiver;
			}
		}
		// The catch blocks set archiveOnError and exception, and the finally block reads them to
		// copy the original body to the on-error archive.
		boolean archiveOnError = false;
		Exception exception = null;
		// Declared outside the try because the positive MDN after the finally reads whether
		// verification was active.
		SignatureVerificationOptions signatureVerificationOptions = null;
		try {
			TRACE.debug(SIGNATURE, "getting KeyStoreManager");
			// The keystore manager is opened with system-level permission; its keys feed
			// decryption, signature verification and MDN signing.
			final SAPSecurityResources secRes = SAPSecurityResources.getInstance();
			ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);

			final DecryptionOptions decryptionOptions = this.getDecryptionOptions(channel, ksMgr, propHandler);

			// With dynamic.respectHeaders on, the request headers can switch off steps the channel
			// enabled, but the checks below never switch a step on.
			final boolean respect = isAS2HeadersRespected(channel, propHandler);
			signatureVerificationOptions = this.getSignatureVerificationOptions(channel, ksMgr, propHandler);
			//Check whether signature verification and decryption is required
			if (respect) {
				// A missing Content-Transfer-Encoding header disables decryption regardless of
				// Content-Type.
				if (parameters.get("Content-Transfer-Encoding".toLowerCase()) == null) {
					decryptionOptions.setDecrypt(false);
				}
				//check the decryption option
				final String contentType = parameters.get("Content-Type".toLowerCase());
				// Examples: Content-Type multipart/signed keeps verification and turns decryption
				// off. application/pkcs7-mime; smime-type=enveloped-data keeps decryption and
				// turns verification off. application/pkcs7-mime; smime-type=compressed-data turns
				// both off, and no Content-Type header turns both off. Matching is
				// case-insensitive because the value is lowercased first.
				if (contentType == null) {
					decryptionOptions.setDecrypt(false);
					signatureVerificationOptions.setVerify(false);
				} else {
					if (!(contentType.toLowerCase().contains("application/pkcs7-mime")) || (contentType.toLowerCase().contains("smime-type=compressed-data"))) {
						decryptionOptions.setDecrypt(false);
					}
					//check the signature Verification
					if (!(contentType.toLowerCase().contains("multipart/signed"))) {
						signatureVerificationOptions.setVerify(false);
					}
				}
			}

			SigningOptions signingOptions = null;
			// When the partner sends Disposition-Notification-Options without
			// signed-receipt-protocol, a default-constructed SigningOptions is used instead of the
			// channel's MDN signing key. When the header is absent or names that protocol,
			// getMDNSigningOptions decides from the channel settings.
			if ((parameters.get("Disposition-Notification-Options".toLowerCase()) != null) &&
					(parameters.get("Disposition-Notification-Options".toLowerCase()).indexOf("signed-receipt-protocol") == -1)) {
				signingOptions = new SigningOptions();
			} else {
				signingOptions = this.getMDNSigningOptions(channel, ksMgr, propHandler);
			}

			//this handles specifics related to the asynchronous mode
			String sendOption = null;
			//Basic Authentication
			boolean basicAuth = false;
			String authUser = null;
			String authPassword = null;
			//Proxy
			boolean proxy = false;
			String proxyHost = null;
			Integer proxyPort = null;
			//Proxy Authentication
			boolean proxyBasicAuth = false;
			String proxyUser = null;
			String proxyPassword = null;
			//ASync message destination override
			boolean overrideUrl = false;
			String newAsyncUrl = null;

			try {
				// Only inbound channels read the asynchronous MDN delivery settings. The reads run
				// one after another, so a CPAException from a missing attribute keeps the values
				// already read and leaves the rest at their defaults. It is reported with state OK
				// as a warning rather than stopping the message.
				if (channel.getDirection() == Direction.INBOUND) {
					sendOption = propHandler.getPropertyValueAsString("mdn.asyncSendOptions");
					//Basic Authntication
					basicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.httpBasicAuthentication");
					authUser = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.user");
					authPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.password");
					//Proxy
					proxy = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy");
					proxyHost = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.host");
					proxyPort = propHandler.getPropertyValueAsInt("mdn.async.recipient.proxy.port");
					//Proxy Authntication
					proxyBasicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy.auth");
					proxyUser = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.user");
					proxyPassword = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.auth.password");
					//ASync Destination
					overrideUrl = propHandler.getPropertyValueAsBoolean("mdn.async.overrideURL");
					newAsyncUrl = propHandler.getPropertyValueAsString("mdn.async.newAsyncURL");
				}
			} catch (final CPAException e) {
				TRACE.catching(SIGNATURE, e);
				final String message = "Warning: Channel configured with old Adapter Metadata found, ignoring the attributes. " + e.getMessage();
				ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, message, e);
			}
			// The listener is tied to the channel and message key and is shared by parsing, MIC
			// calculation and MDN building.
			transferListener = new XITransferListener(channel, amk);
			// MDN options are parsed before the body is archived and fully parsed, so when
			// parseMessage throws, the catch blocks still have mdnOptions to address a negative
			// MDN. A malformed requesturl throws MalformedURLException here; only the generic
			// catch handles it, so no MDN is sent for it.
			mdnOptions = receiver.parseMdnOptions(content, parameters, new URL(parameters.get("requesturl")), transferListener, decryptionOptions, signatureVerificationOptions, signingOptions, sendOption, basicAuth, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl);

			String archive = null;
			// The raw body is archived before parsing, so a message that later fails to parse is
			// still stored. The returned archive name is kept for the rename after parsing.
			if (archiveMessage || archiveWiredMessage) {
				//archive the incoming msg successfully
				archive = archiver.archive(content, parameters.get("remoteaddr"), parameters, "as2", amk, null);
				Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Message has been Archived to: " + archive);
				ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "Message has been archived to {0}", archive);
			}
			//parse both asynchronous messages (with and without Immediate MDN)
			receivedMessage = receiver.parseMessage(content, parameters, new URL(parameters.get("requesturl")), transferListener, decryptionOptions, signatureVerificationOptions, signingOptions, sendOption, basicAuth, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, overrideUrl, newAsyncUrl, propHandler);
			//arachive decrypted message when it was decrypted
			//if config has the archive decrypted option seleted then archive  the decrypted message
			//Now archiving the Decrypted Message
			if ((archiveDecrypted) && ((decryptionOptions.isDecrypt()) || (isDecrypt))) {
				// FileName is put into the shared header map so the archive step can use the
				// parsed file name; the entry stays in the map for later archives and the on-error
				// archive. The content archived here is the parsed payload, not the raw body.
				parameters.put("FileName", receivedMessage.getFileName());
				// now archive the message as the payload
				final String newArchive = archiverDecrypted.archive(receivedMessage.getContent(), parameters.get("remoteaddr"), parameters, "as2", amk, null);
				Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Decrypted message has been Archived to: " + newArchive);
				ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "Decrypted message has been archived to {0}", newArchive);
			}
			//------------------------------------Rename FileName for Archived message if applicable-----------------------------------------
			if ((archiveMessage || archiveWiredMessage) && (archive != null)) {
				//rename archived file to OriginalFileName
				final String newArchive = archiver.renameArchive(archive, receivedMessage.getFileName());
				// renameArchive can return null, in which case the archive keeps its first name
				// and nothing is logged. The rename has to wait until after parsing because the
				// original file name comes from the parsed message.
				if (newArchive != null) {
					Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "The archived message {0} is renamed to: {1}", new Object[] {archive, newArchive});
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "The archived message {0} is renamed to: {1}", archive, newArchive);
				}
			}
			//-------------------------------------------------------------------------------------------------------------------------------

			AckStatusUtil.createAckStatusReceiptPending(messageID);
			// The receipt-pending ack status is keyed by the XI message ID. The logged size is
			// that of the parsed payload, which after decryption or decompression can differ from
			// the raw body length.
			Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "AS2 document size is {0}", new Object[] {FormatUtil.formatTransferSize(receivedMessage.getContent().length)});

			//-----------------------------------------Duplicate Check-----------------------------------------
			performDuplicateCheck(channel, receivedMessage);
			//-------------------------------------------------------------------------------------------------

			//-----------------------------------------Duplicate Filename Check-----------------------------------------
			performFilenameDupCheck(channel, receivedMessage);
			//----------------------------------------------------------------------------------------------------------

			//check if the payload has to be chared encoded. If enabled, convert encoding from the original to the target value
			byte[] xiContent;
			// Short names from the channel are mapped to Java charset names, and both iso885915
			// and iso88591 map to ISO-8859-15. Any other value passes through unchanged; an
			// unknown name makes the String constructor throw UnsupportedEncodingException, which
			// reaches the generic catch. Example: utf8 to iso885915 decodes the bytes as UTF-8 and
			// re-encodes them, and String.getBytes writes characters without a mapping as the
			// charset's replacement byte.
			if (propHandler.getPropertyValueAsBoolean("sender.convertCharset")) {
				String charsetFrom = propHandler.getPropertyValueAsString("sender.convertCharset.original");
				if (charsetFrom.equals("utf8")) {
					charsetFrom = "UTF-8";
				} else if ((charsetFrom.equals("iso885915")) || (charsetFrom.equals("iso88591"))) {
					charsetFrom = "ISO-8859-15";
				}
				String charsetTo = propHandler.getPropertyValueAsString("sender.convertCharset.target");
				if (charsetTo.equals("utf8")) {
					charsetTo = "UTF-8";
				} else if ((charsetTo.equals("iso885915")) || (charsetTo.equals("iso88591"))) {
					charsetTo = "ISO-8859-15";
				}
				xiContent = new String(receivedMessage.getContent(), charsetFrom).getBytes(charsetTo);
				// Charset.forName resolves the same names again only for the audit text, after the
				// conversion has already succeeded.
				Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Payload charset converted from {0} to {1}", new Object[] {Charset.forName(charsetFrom).displayName(), Charset.forName(charsetTo).displayName()});

				//we now prepare archiving the payload to a seperate directory
				//but only if this option is enabled
				Archiver encodingArchiver = null;
				// A failing path check is rethrown as ResourceException. Any other lookup failure,
				// such as missing attributes, is reported as FATAL, but processing continues
				// without the encoded copy because encodingArchiver stays null.
				try {
					if (propHandler.getPropertyValueAsBoolean("msg.archive.encoded")) {
						final String path = propHandler.getPropertyValueAsString("msg.archive.encoded.path");
						Archiver.checkArchiveFilePath(path);
						encodingArchiver = Archiver.getInstance(path);
					}
				} catch (final ResourceException re) {
					TRACE.catching(SIGNATURE, re);
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", re);
					throw re;
				} catch (final Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", ex);
				}
				if (encodingArchiver != null) {
					try {
						// The partner URL from the parsed HTTP options is passed as the address
						// argument here, whereas the other archives pass remoteaddr.
						final String archived = encodingArchiver.archive(xiContent, receivedMessage.getHttpOptions().getUrl().toString(), parameters, "as2", amk, null);
						ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, amk, "Encoded payload has been archived to: " + archived);
						Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "Encoded payload has been archived to: " + archived);
					} catch (final ArchiveFailedError e) {
						TRACE.catching(SIGNATURE, e);
						ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot get Archiver for message: {0}", e);
						// Wrapping in RuntimeException means this failure is caught not by the
						// ArchiveFailedError handler below but by the generic one, so no negative
						// MDN is sent for it.
						throw new RuntimeException(e);
					}
				}
			} else { //the charset conversion is disabled
				xiContent = receivedMessage.getContent();
			}
			//create the Payload
			final XMLPayload document = xiMessage.createXMLPayload();
			//with multiple attachments the one flagged as main payload becomes the document, the others become attachments
			if (receivedMessage.getAS2AttachmentList() != null && receivedMessage.getAS2AttachmentList().size() > 1) {
				for (int i = 0; i < receivedMessage.getAS2AttachmentList().size(); i++) {
					if (receivedMessage.getAS2AttachmentList().get(i).isMainPayload()) {
						final AS2MessageAttachmentContent mailPayload = receivedMessage.getAS2AttachmentList().get(i);
						//set document as MainPayload
						document.setContentType(mailPayload.getContentType());
						document.setName(receivedMessage.getFileName());
						document.setContent(mailPayload.getContent());
						xiMessage.setDocument(document);
					} else {
						final Payload payload = xiMessage.createPayload();
						final AS2MessageAttachmentContent att = receivedMessage.getAS2AttachmentList().get(i);
						payload.setContent(att.getContent());
						payload.setContentType(att.getContentType());
						payload.setDescription(att.getContentDescription());
						// An attachment without a quoted filename parameter gets an empty name,
						// because getFileNameFromDisposition then returns an empty string.
						final String filename = getFileNameFromDisposition(att.getContentDisposition());
						payload.setName(filename);
						xiMessage.addAttachment(payload);
					}
				}
			} else {
				//this is the only attachment - set as Main Payload
				document.setContentType(receivedMessage.getContentType());
				document.setName(receivedMessage.getFileName());
				document.setContent(xiContent);
				xiMessage.setDocument(document);
			}
			// A CPAException here, for example from a missing dynamic.setParams attribute, goes to
			// the generic catch, and the message is not delivered.
			setDynamicConfiguration(xiMessage, channel, receivedMessage);
			// For an asynchronous MDN requested on application acknowledgement, the channel is
			// registered under the XI message ID and the XI message requests acknowledgements. A
			// UtilException from the store is only traced, while a MessagingException from
			// addAppAckRequest reaches the generic catch.
			if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isOnAppAck()) {
				try {
					MessageIDStore.setAS2AppAckChannel(messageID, channel);
					addAppAckRequest(xiMessage);
				} catch (final UtilException ue) {
					TRACE.error(SIGNATURE, "Cannot put ChannelID into ID mapper: " + ue.toString());
				}
			}
			/*
			 * Send message to Module processor.
			 */
			sendMessageToModuleProcessor(preparedXIMessage, receivedMessage);

		}

		catch (final ArchiveFailedError ex) {
			// Each MDN-related catch reports FATAL, sends a negative MDN with its status code
			// through prepareAndSendMdn, flags the request for on-error archiving and returns. The
			// finally block runs before the return takes effect.
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Error occured while Archiving the AS2-message: {0}", ex);
			// Failures of the raw and decrypted archives arrive here and are answered with
			// ARCHIVE_FAILED_ERROR; the encoded-payload archive failure is wrapped and does not.
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Cannot archive message", StatusCodeMdn.ARCHIVE_FAILED_ERROR);
			archiveOnError = true;
			exception = ex;
			return;
		} catch (final UnexpectedProcessingError ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Unexpected Error occured while processing the AS2-message: {0}", ex);
			final StatusCodeMdn statusCodeMdn = StatusCodeMdn.UNEXPECTED_PROCESSING_ERROR;
			// The exception text is appended to the unexpected-processing status before it goes
			// into the MDN. Delivery failures from sendMessageToModuleProcessor arrive as
			// UnexpectedProcessingError, so the partner gets a negative MDN even after a
			// successful parse.
			statusCodeMdn.appendReasonText(ex.getLocalizedMessage());
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Cannot parse message", statusCodeMdn);
			archiveOnError = true;
			exception = ex;
			return;
		} catch (final DecryptionFailedError ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Error occured while decrypting the AS2-message: {0}", ex);
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Cannot decrypt message", StatusCodeMdn.DECRYPTION_FAILED_ERROR);
			archiveOnError = true;
			exception = ex;
			return;
		} catch (final AuthenticationFailedError ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Error occured while authenticating the AS2-message: {0}", ex);
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Cannot authenticate message", StatusCodeMdn.AUTHENTICATION_FAILED_ERROR);
			archiveOnError = true;
			exception = ex;
			return;
		} catch (final DecompressionFailedError ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Error occured while decompressing the AS2-message: {0}", ex);
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Cannot decompress message", StatusCodeMdn.DECOMPRESSION_FAILED_ERROR);
			archiveOnError = true;
			return;
		} catch (final DuplicateFilenameError ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Duplicate Filename encountered: {0}", ex);
			// A duplicate filename whose mdnType is not error is answered with positiveArchiver
			// instead of negativeArchiver. archiveOnError stays false, so no on-error copy is
			// written.
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, positiveArchiver, content, ex, transferListener, "Duplicate Filename", StatusCodeMdn.DUPLICATE_FILENAME_ERROR);
			return;
		} catch (final MDNFailure ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Failure occured in required MDN-specification : {0}", ex);
			prepareAndSendMdn(channel, ksMgr, receivedMessage, mdnOptions, preparedXIMessage, negativeArchiver, content, ex, transferListener, "Failure occured in required MDN-specification", StatusCodeMdn.MDN_FAILURE_ERROR);
			archiveOnError = true;
			exception = ex;
			return;
		} catch (final Exception ex) {
			// Any other failure, including MalformedURLException, CPAException and wrapped runtime
			// errors, is only reported and archived on error; this branch sends no MDN back to the
			// partner.
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Error occured while processing the AS2-message: {0}", ex);
			TRACE.error(SIGNATURE, "Cannot process message");
			archiveOnError = true;
			exception = ex;
			return;

		} finally {
			//Archive error from the Original message to the onError directory
			if (archiveOnError) {
				// The error copy is the raw body, not the parsed payload. Error carries the full
				// stack trace of the recorded exception, or the text true when none was recorded.
				// FileName is added only when parsing got far enough to produce receivedMessage.
				// CPAException, ResourceException and ArchiveFailedError from this block are
				// reported or traced and not rethrown, so they do not replace the path already
				// taken.
				try {
					final boolean archiveError = propHandler.getPropertyValueAsBoolean("msg.archive.onerror");
					if (archiveError) {
						String path = propHandler.getPropertyValueAsString("msg.archive.onerror.path");
						Archiver.checkArchiveFilePath(path);
						Archiver errorArchiver = Archiver.getInstance(path);
						if (exception != null) {
							final StringWriter sw = new StringWriter();
							exception.printStackTrace(new PrintWriter(sw));
							parameters.put("Error", sw.toString());
						} else {
							parameters.put("Error", "true");
						}
						if (receivedMessage != null) {
							final String fileName = receivedMessage.getFileName();
							parameters.put("FileName", fileName);
						}

						errorArchiver.archiveOnError(content, parameters.get("remoteaddr"), parameters, "as2", amk, null);
					}
				} catch (final CPAException e) {
					TRACE.catching(SIGNATURE, e);
				} catch (final ResourceException e) {
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could not read archiver for Error message: {0}", e);
				} catch (final ArchiveFailedError e) {
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.ERROR, xiMessage, "Could archiver the error message: {0}", e);
				}
			}
		}
		// Reached only when the try above completed, so receivedMessage is non-null here. Failures
		// from here on are reported but do not undo delivery, since the message has already been
		// passed to the module processor.
		try {
			//we select an asynchronous message with immediate MDN
			if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isImmediate()) { //Async with Immediate MDN
				//send the MDN to the partner using the given URL
				//create the MDN from AS2 request/hdr, XI msg and subject
				final AS2MessageId messageId = new AS2MessageId(messageID, preparedXIMessage.getChannel().getChannelName(), false);

				// Whether verification stayed on after the header checks is stored in the MDN
				// options before the MDN is built.
				receivedMessage.getMdnOptions().setRequestMessageSigned(signatureVerificationOptions.isVerify());

				// A null exception makes this a positive disposition. The text carries the local
				// time formatted with %tc and the XI message ID.
				final MessageDispositionNotification messageDispositionNotification = new MessageDispositionNotification(receivedMessage, null, String.format("Message received and delivered to module processor at local time %tc, internal message ID is %s", new Date(), messageID), transferListener);
				//send Raw MDN to the user
				final byte[] mdn = messageDispositionNotification.getRawContent();
				//send the mdn only when async option configured
				if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isImmediate()) {
					//use the url passed on the AS2 headers
					final String asynchronousTarget = receivedMessage.getMdnOptions().getAsynchronousTarget();
					// The target comes from the partner's MDN options; a malformed address throws
					// here and ends in the catch below with state FATAL.
					final URL asynchronousTargetURL = new URL(asynchronousTarget);
					//Basic Authentication
					final boolean basicAuthentication = receivedMessage.getMdnOptions().isBasicAuthentication();
					String authUser = receivedMessage.getMdnOptions().getAuthenticationUser();
					String authPassword = receivedMessage.getMdnOptions().getAuthenticationPassword();
					//Proxy
					final boolean proxy = receivedMessage.getMdnOptions().isProxy();
					final String proxyHost = receivedMessage.getMdnOptions().getProxyHost();
					final Integer proxyPort = receivedMessage.getMdnOptions().getProxyPort();
					//Proxy Authntication
					final boolean proxyBasicAuth = receivedMessage.getMdnOptions().isProxyBasicAuth();
					final String proxyUser = receivedMessage.getMdnOptions().getProxyUser();
					final String proxyPassword = receivedMessage.getMdnOptions().getProxyPassword();
					//sent the message
					ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.OK, xiMessage, "Trying to send an asynchronous MDN ({0}) to the requested target {1}.", FormatUtil.formatTransferSize(mdn.length), asynchronousTarget);
					final HttpURLConnection connection = (HttpURLConnection) SecureConnectionFactory.getDefault().createURLConnection(asynchronousTarget);
					connection.setRequestMethod("POST");
					final Map<String,String> requestProperties = new HashMap<String,String>();
					requestProperties.put("AS2-Version", "1.1");
					requestProperties.put("Message-Id", messageId.getIdJoined());
					requestProperties.put("Receipient-Address", asynchronousTarget);
					// AS2-To and AS2-From are swapped relative to the received message because the
					// MDN travels back to the sender: the partner's From name becomes the MDN's
					// To.
					requestProperties.put("AS2-To", receivedMessage.getFromName().getAs2Name());
					requestProperties.put("AS2-From", receivedMessage.getToName().getAs2Name());
					requestProperties.put("From", receivedMessage.getFromEmail());
					requestProperties.put("Subject", "Async AS2 response");
					requestProperties.put("Content-Type", messageDispositionNotification.getMessagePart().getContentType());
					// Content-Length is the byte count of the raw MDN, converted to a string.
					requestProperties.put("Content-Length", mdn.length + "");
					//create the AsyncMdnDelivery
					final AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(positiveArchiver, negativeArchiver, preparedXIMessage.getChannel(), requestProperties, mdn, messageDispositionNotification.getDispositionType(), messageDispositionNotification.getMdnErrorInfo(), asynchronousTargetURL, messageID, basicAuthentication, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, false, false);
					//start the AsyncMdnDelivery in a seperate thread
					MDNThreadDispatcher.dispatchMDN(asyncMdnDelivery);
				}
			} else if (receivedMessage.getMdnOptions().isNone()) {
				// Nothing is sent when the partner requested no MDN; only a status entry records
				// the decision.
				ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.OK, xiMessage, "no MDN was requested, so none is sent");
			} else if (receivedMessage.getMdnOptions().isAsynchrounous() && receivedMessage.getMdnOptions().isOnAppAck()) {
				//put the mdn message integrity check calculated value and signature algorithm to the message store records.
				String micString;
				// The MIC is computed by IAIKUtils when the configured provider name equals IAIK,
				// and by BouncyCastleUtils otherwise. It is stored as the MIC, a comma, a space
				// and the MIC algorithm, for example <mic>, <algorithm>. The sign algorithm is
				// stored next to it, alongside the channel registered earlier under this message
				// ID.
				if (ApplicationConfiguration.getSecurityProvider().equals("IAIK")) {
					micString = IAIKUtils.calculateMIC(receivedMessage, receivedMessage.getMdnOptions(), transferListener) + ", " + receivedMessage.getMdnOptions().getMicAlgorithm();
				} else {
					micString = BouncyCastleUtils.calculateMIC(receivedMessage, receivedMessage.getMdnOptions(), transferListener) + ", " + receivedMessage.getMdnOptions().getMicAlgorithm();
				}
				MessageIDStore.setAS2AppAckMdnMicStr(receivedMessage, micString);
				MessageIDStore.setAS2AppAckMdnSignAlgo(receivedMessage);
			}
		} catch (final Exception e) {
			// Failures here are reported FATAL but not rethrown, so receive returns normally after
			// a successful delivery even when the MDN could not be sent.
			TRACE.catching(SIGNATURE, e);
			ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.FATAL, xiMessage, "Cannot send MDN: {0}", e);
			TRACE.error(SIGNATURE, "Cannot process MDN");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the value after the first equals sign when it is wrapped in double quotes, otherwise
	 * an empty string. Example: filename="report.txt" splits into filename and "report.txt", which
	 * starts and ends with a quote, and splitting that on quotes yields report.txt. Unquoted
	 * filename=report.txt gives an empty string. A value that contains an equals sign fails the
	 * quote test, because only the text up to the second equals sign is checked.
	 */
	private String fetchString(final String header) {
		final String[] nameArr = header.split("=");
		if ((nameArr.length > 1) && (nameArr[1].startsWith("\"") && nameArr[1].endsWith("\""))) {
			return nameArr[1].split("\"")[1];
		}
		return "";
	}

	/*
	 * This method is to get the filename from the Content-Disposition in the attachments
	 *
	 */
	private String getFileNameFromDisposition(final String contentDisposition) {
		final String SIGNATURE = "getAttachmentFileName(String contentDisposition)";
		TRACE.entering(SIGNATURE, new Object[] {contentDisposition});
		// Parts are split on semicolons and trimmed. Every part starting with filename, compared
		// case-insensitively, overwrites the result, so the last such part wins and a filename*
		// parameter also matches. Example: attachment; filename="a.csv" yields a.csv. With no such
		// part the result is the empty string.
		final String[] dispArr = contentDisposition.split(";");
		String filename = "";
		for (int j = 0; j < dispArr.length; j++) {
			if (dispArr[j].trim().toLowerCase().startsWith("filename")) {
				filename = fetchString(dispArr[j].trim());
			}
		}
		TRACE.exiting(SIGNATURE);
		return filename;
	}

	/**
	 *
	 * @param channel
	 * @param receivedMessage
	 * @throws UnexpectedProcessingError
	 * @throws DuplicateException
	 */

	private void performDuplicateCheck(final Channel channel, final AS2Message receivedMessage) throws UnexpectedProcessingError, DuplicateException {
		// Counts how often an AS2 message ID has been received within the configured period and
		// rejects it with DuplicateException once the stored count exceeds the threshold. A
		// missing attribute (CPAException) skips the rest of the check, so the message is accepted
		// without counting.
		final String SIGNATURE = "performDuplicateCheck";
		try {
			boolean dupCheckEnabled = false;
			dupCheckEnabled = propHandler.getPropertyValueAsBoolean("duplicateCheck.enable");

			if (dupCheckEnabled) { //If duplicateCheck is enabled, perform Duplicate MDN Check
				// The key is the joined AS2 Message-ID of the parsed message, not the XI message
				// ID.
				final String as2MessageID = receivedMessage.getMessageId().getIdJoined();
				//Check if the Message ID is already in the database
				//Confirm that the duplicate count is less than or equal to the configured threshold value
				//Perform Duplicate MDN check
				final MessageIDStore messageIDStore = new MessageIDStore(as2MessageID);
				//check duplicate count threshold
				//check whether the time duplication time expired, otherwise update the duplicate check count
				try {
					// An expired entry makes the message count as new and returns before the count
					// is read or incremented. A UtilException from the expiry check is only
					// traced, and the check continues with the stored count.
					if (messageIDStore.hasExpired()) {
						final String message = "Duplicate check time period for the Message with ID " + as2MessageID + " expired. This message will be treated as a new message.";
						TRACE.info(SIGNATURE, message);
						return;
					}
				} catch (final UtilException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.fatal(SIGNATURE, "Could not update the persist time of the message: " + e.getMessage());
				}
				final int count = messageIDStore.getDuplicateCount(); // duplicateCount
				//configured threshold
				final int configuredThreshold = propHandler.getPropertyValueAsInt("duplicateCheck.threshold");
				//configured Duplicate check Period
				final int duplicateTime = propHandler.getPropertyValueAsInt("duplicateCheck.timeValue");
				final String duplicateTimeUnit = propHandler.getPropertyValueAsString("duplicateCheck.timeUnit");
				// The period is set only for hour and day; any other unit leaves the store's
				// period untouched. The long literals keep the multiplication in long: 30 days is
				// 30 × 86,400,000 = 2,592,000,000 ms, more than an int can hold, and 2 hours gives
				// 7,200,000 ms.
				long duplicateTimePeriod = 0;
				if (duplicateTimeUnit.equals("hour")) {
					duplicateTimePeriod = duplicateTime * 60L * 60 * 1000;
					messageIDStore.setDuplicateCheckTimePeriod(duplicateTimePeriod);
				} else if (duplicateTimeUnit.equals("day")) {
					duplicateTimePeriod = duplicateTime * 24L * 60 * 60 * 1000;
					messageIDStore.setDuplicateCheckTimePeriod(duplicateTimePeriod);
				}

				// The comparison uses the count before this receipt is added. Example: with
				// threshold 3, stored counts 0 to 3 are accepted and incremented, and a stored
				// count of 4 or more is rejected, so four receipts pass.
				if (configuredThreshold < count) {
					// With duplicateCheck.disableChannel, the channel is stopped and the count
					// decremented. Failures to stop or decrement are only traced, and the
					// DuplicateException is thrown in either case once the threshold is exceeded.
					if (propHandler.getPropertyValueAsBoolean("duplicateCheck.disableChannel")) {
						final MonitoringAdapterAdminManagerFactory adminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
						final MonitoringAdapterAdminManager adminManager = adminManagerFactory.getMonitoringAdapterAdminManager();
						try {
							adminManager.setChannelActivationState(channel, ActivationState.STOPPED);
							ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Channel stopped, message duplicate treshold exceeded");
							messageIDStore.decrementDuplicateCount();
						} catch (final AdminException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE.fatal(SIGNATURE, "Could not stop channel: " + e.getMessage());
						} catch (final UtilException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE.fatal(SIGNATURE, "Could not decrement duplicate count: " + e.getMessage());
						}
					}
					throw new DuplicateException(receivedMessage.getMessageId().getIdJoined());
				}
				try {
					// Only a message under the threshold is counted. Failing to persist the
					// increment becomes UnexpectedProcessingError, which receive answers with a
					// negative MDN.
					messageIDStore.incrementDuplicateCount();
				} catch (final UtilException e) {
					throw new UnexpectedProcessingError("Could not increment message duplicate counter", e);
				}
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Skipping duplicate handling");
			TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for duplicate checking: " + e.getMessage());
		}
	}

	/* This method performs the Duplicate Filename Checking.
	 * if duplicateCheck is enabled then the filename key is saved to the Data storage.
	 */

	private void performFilenameDupCheck(final Channel channel, final AS2Message receivedMessage) throws DuplicateFilenameException, UnexpectedProcessingError, FilenameException, DuplicateFilenameError {
		final String SIGNATURE = "performFilenameDupCheck(Channel, AS2Message)";
		TRACE.entering(SIGNATURE);

		// All names are validated before any key is stored, so a filename-policy failure leaves
		// FileNameStore unchanged. With more than one attachment, each attachment's
		// Content-Disposition filename is checked instead of the message file name.
		String filename = receivedMessage.getFileName();
		//if attachments exist, handle checking for the file names
		final List<AS2MessageAttachmentContent> attachList = receivedMessage.getAS2AttachmentList();
		if ((attachList != null) && (attachList.size() > 1)) {
			for (int i = 0; i < attachList.size(); i++) {
				filename = this.getFileNameFromDisposition(attachList.get(i).getContentDisposition());
				checkDupFileValidity(filename);
			}
		} else {
			checkDupFileValidity(filename);
		}
		final String as2Name = receivedMessage.getFromName().getAs2Name();
		// A fresh list per call; confirmFileDuplicates adds each key it stores, so a later failure
		// can release them.
		dupFileKeyList = new ArrayList<String>();
		// now, if attachments exist, handle checking for the file names
		if ((attachList != null) && (attachList.size() > 1)) {
			for (int i = 0; i < attachList.size(); i++) {
				filename = this.getFileNameFromDisposition(attachList.get(i).getContentDisposition());
				this.confirmFileDuplicates(filename, as2Name);
			}
		} else { // no attachments, just description or filename
			this.confirmFileDuplicates(filename, as2Name);
		}

		// After the attachment loop, filename holds the last attachment's name. The default name
		// AS2Message is therefore set when that last name, or the single message name, is null or
		// empty.
		if ((filename == null) || (filename.length() == 0)) {
			// no filename received, use a default name
			receivedMessage.setFileName("AS2Message");
		}
		TRACE.exiting(SIGNATURE);
	}

	private void confirmFileDuplicates(String filename, final String as2Name) throws UnexpectedProcessingError, DuplicateFilenameError, DuplicateFilenameException {
		final String SIGNATURE = "confirmFileDuplicates(filename, as2Name)";
		TRACE.entering(SIGNATURE);
		try {
			boolean dupFileIDCheckEnabled = false;
			// Skipped when the check is disabled or the name is null or empty, so a message
			// without a filename is not registered. The key is built from the sender's AS2 name
			// and the filename.
			dupFileIDCheckEnabled = propHandler.getPropertyValueAsBoolean("duplicateFileNameCheck.enable");

			if (dupFileIDCheckEnabled && (filename != null && filename.length() > 0)) { //If duplicateFileCheck is enabled, perform Duplicate filename Check
				final String mdnType = propHandler.getPropertyValueAsString("duplicateFileNameCheck.mdnType");

				// This invalid-name rejection applies only while the duplicate check is on and
				// throws DuplicateFilenameException. The strict policy in checkDupFileValidity
				// throws FilenameException instead.
				if (!isValidFileName(filename)) {
					TRACE.error(SIGNATURE, "Duplicate Filename check is enabled, but filename is invalid");
					throw new DuplicateFilenameException("Duplicate Filename check is enabled, but filename is invalid");
				}
				/* ** Creating a #separated key ****** */
				final String fileNameKey = FileNameStore.getFileNameKey(as2Name, filename);
				/* *********************************** */

				/* Synchronized block is added to ensure that no two threads will be allowed */
				/* to check/write the duplicate filename in the same instant of time. */
				synchronized (FileNameStore.class) {
					if (FileNameStore.isDuplicateFileName(fileNameKey)) {
						TRACE.error(SIGNATURE, "Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
						// mdnType error leads to DuplicateFilenameException and any other value to
						// DuplicateFilenameError. receive answers the latter with an MDN through
						// the positive archiver and no on-error archive.
						if ("error".equals(mdnType)) {
							throw new DuplicateFilenameException("Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
						} else { // mdnType is set to 'normal' by the user
							throw new DuplicateFilenameError("Duplicate Filename check is enabled. Received Duplicate filename: " + filename);
						}
					} else {
						try {
							/* configured duplicate check time period */
							final int duplicateTime = propHandler.getPropertyValueAsInt("duplicateFileNameCheck.timeValue");
							// The period is configured in minutes: 30 gives 30 × 60,000 =
							// 1,800,000 ms, computed in long.
							final long duplicateTimePeriod = duplicateTime * 60000L;
							/* setting the expire date based on the duplicate time */
							FileNameStore.storeFileName(fileNameKey, duplicateTimePeriod);
							// The key is recorded only after it was stored, so prepareAndSendMdn
							// removes only keys this request actually added.
							dupFileKeyList.add(fileNameKey);
						} catch (final UtilException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE.error(SIGNATURE, "Unexpecting error occured while storing filename: " + e);
							// A store failure becomes UnexpectedProcessingError, which receive
							// answers with a negative MDN.
							throw new UnexpectedProcessingError("Unexpecting error occured while storing filename: ", e);
						}
					}
				}
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Skipping duplicate Filename handling");
			TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for duplicate filename checking: " + e.getMessage());
		}
	}

	private void checkDupFileValidity(final String filename) throws FilenameException {
		final String SIGNATURE = "checkDupFileValidity(filename)";
		TRACE.entering(SIGNATURE);
		try {
			// sender.filenamePolicy true means strict: a null, empty or invalid name throws
			// FilenameException. With the policy off any name passes, including none, and a
			// missing attribute skips the policy.
			final boolean strictFilename = propHandler.getPropertyValueAsBoolean("sender.filenamePolicy");
			if (strictFilename) { // if filename Policy is strict
				if (filename == null || filename.length() == 0) {
					TRACE.error(SIGNATURE, "Filename Policy is strict, but filename is not received");
					throw new FilenameException("Filename has been made mandatory, but filename is not received");
				}
				if (!isValidFileName(filename)) {
					TRACE.error(SIGNATURE, "Filename Policy is strict, but filename is invalid");
					throw new FilenameException("Filename had been made mandatory, but filename is invalid");
				}
			}
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Skipping Filename Policy handling");
			TRACE.error(SIGNATURE, "Could not find relevant metadata attributes for filename Policy checking: " + e.getMessage());
		}
	}

	private boolean isValidFileName(final String fileName) {
		// A name is valid when it contains no forward or backward slash and File.getCanonicalPath
		// does not throw IOException for it. Example: report.txt passes, while in/report.txt and
		// in\report.txt fail.
		final File file = new File(fileName);
		boolean isValid = true;
		try {
			if ((fileName.contains("\\")) || (fileName.contains("/"))) {
				isValid = false;
			}
			file.getCanonicalPath();
		} catch (final IOException e) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Send a negative asynchronous MDN to the requested target
	 *
	 * @param channel
	 * @param keyStoreManager
	 * @param archiver
	 * @param content
	 * @param exception
	 * @throws Exception
	 */
	private void sendAsyncErrorMDN(final Channel channel, final KeyStoreManager keyStoreManager, final MDNOptions mdnOptions, final PreparedMessage preparedXIMessage, final Archiver archiver, final byte[] content, final MDNException exception, final ITransferLogger transferLogger, final boolean errorDuringAcceptance) throws Exception {
		// Builds a negative MDN without needing a parsed message. A new AS2Message is assembled
		// from the raw header map and body, with the literal error in two text positions, and is
		// sent back through AsyncMdnDelivery.
		final String SIGNATURE = "sendAsyncErrorMDN(Channel channel, KeyStoreManager keyStoreManager, AS2Message receivedMessage, PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException exception, ITransferLogger transferLogger)";
		TRACE.entering(SIGNATURE, new Object[] {channel, archiver, exception});
		// The target URL is taken from mdnOptions, so callers need non-null MDN options that carry
		// an asynchronous target.
		final String asynchronousTarget = mdnOptions.getAsynchronousTarget();
		final URL asynchronousTargetURL = new URL(asynchronousTarget);
		//construct an own AS2Message without parsing the original presented AS2Message
		final String contentType = parameters.get("Content-Type".toLowerCase());
		final String subject = parameters.get("Subject".toLowerCase());
		// Message-ID, AS2-From and AS2-To come from the request headers, so the MDN can refer to
		// the original message even when parsing failed.
		final AS2MessageId messageId = new AS2MessageId(parameters.get("Message-Id".toLowerCase()));
		final AS2Name from = new AS2Name(parameters.get("AS2-From".toLowerCase()));
		final AS2Name to = new AS2Name(parameters.get("AS2-To".toLowerCase()));
		SigningOptions signingOptions = null;
		// Same signing decision as in receive, made again here because this method does not
		// receive the signing options built there.
		if ((parameters.get("Disposition-Notification-Options".toLowerCase()) != null) &&
				(parameters.get("Disposition-Notification-Options".toLowerCase()).indexOf("signed-receipt-protocol") == -1)) {
			signingOptions = new SigningOptions();
		} else {
			signingOptions = this.getMDNSigningOptions(channel, keyStoreManager, propHandler);
		}
		// Default encryption options and disabled compression are used for the constructed
		// message.
		final EncryptionOptions encryptionOptions = new EncryptionOptions();
		final CompressionOptions compressionOptions = new CompressionOptions(false);

		final AS2Message erroneousMessage = new AS2Message(new HTTPOptions(asynchronousTargetURL), content, "error", contentType, messageId, from, to, "error", subject, signingOptions, encryptionOptions, compressionOptions, mdnOptions, propHandler);

		// Passing the MDNException and its message makes this a negative disposition that carries
		// the failure reason.
		final MessageDispositionNotification mdn = new MessageDispositionNotification(erroneousMessage, exception, exception.getMessage(), transferLogger);

		final byte[] rawContent = mdn.getRawContent();

		//sent the message back to the sender
		//Basic Authentication
		final boolean basicAuthentication = mdnOptions.isBasicAuthentication();
		final String authUser = mdnOptions.getAuthenticationUser();
		final String authPassword = mdnOptions.getAuthenticationPassword();
		//Proxy
		final boolean proxy = mdnOptions.isProxy();
		final String proxyHost = mdnOptions.getProxyHost();
		final Integer proxyPort = mdnOptions.getProxyPort();
		//Proxy Authntication
		final boolean proxyBasicAuth = mdnOptions.isProxyBasicAuth();
		final String proxyUser = mdnOptions.getProxyUser();
		final String proxyPassword = mdnOptions.getProxyPassword();
		//sent the message
		ChannelMonitoring.reportProcessStatus(preparedXIMessage.getChannel(), ProcessState.OK, preparedXIMessage.getMessage(), "Trying to send an asynchronous MDN ({0}) to the requested target {1}.", FormatUtil.formatTransferSize(rawContent.length), asynchronousTarget);
		final HttpURLConnection connection = (HttpURLConnection) SecureConnectionFactory.getDefault().createURLConnection(asynchronousTarget);
		connection.setRequestMethod("POST");
		final Map<String,String> requestProperties = new HashMap<String,String>();
		requestProperties.put("AS2-Version", "1.1");
		requestProperties.put("Message-Id", messageId.getIdJoined());
		requestProperties.put("Receipient-Address", asynchronousTarget);
		// AS2-To and AS2-From come from mdnOptions with the names swapped, as for the positive
		// MDN.
		requestProperties.put("AS2-To", mdnOptions.getFromName().getAs2Name());
		requestProperties.put("AS2-From", mdnOptions.getToName().getAs2Name());
		requestProperties.put("From", mdnOptions.getFromEmail());
		requestProperties.put("Subject", "Async AS2 response");
		requestProperties.put("Content-Type", mdn.getMessagePart().getContentType());
		requestProperties.put("Content-Length", rawContent.length + "");
		//create the AsyncMdnDelivery
		final AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(null, archiver, preparedXIMessage.getChannel(), requestProperties, rawContent, mdn.getDispositionType(), mdn.getMdnErrorInfo(), asynchronousTargetURL, preparedXIMessage.getMessage().getMessageId(), basicAuthentication, authUser, authPassword, proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, errorDuringAcceptance, false);
		//start the AsyncMdnDelivery in a seperate thread
		MDNThreadDispatcher.dispatchMDN(asyncMdnDelivery);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * For each MDNException a negative MDN is sent to the partner
	 *
	 * @param channel
	 * @param ksMgr
	 * @param receivedMessage
	 * @param preparedXIMessage
	 * @param archiver
	 * @param content
	 * @param ex
	 * @param errorMessage
	 * @throws IOException
	 * @throws ResourceException
	 * @throws ArchiveFailedError
	 */
	private void prepareAndSendMdn(final Channel channel, final KeyStoreManager ksMgr, final AS2Message receivedMessage, final MDNOptions mdnOptions, final PreparedMessage preparedXIMessage, final Archiver archiver, final byte[] content, final MDNException ex, final ITransferLogger transferLogger, final String errorMessage, final StatusCodeMdn statusCodeMdn) throws IOException, ResourceException, ArchiveFailedError {
		final String SIGNATURE = "Channel channel, KeyStoreManager ksMgr, AS2Message receivedMessage, PreparedMessage preparedXIMessage, Archiver archiver, byte[] content, MDNException ex, String errorMessage";
		TRACE.entering(SIGNATURE, new Object[] {channel, ksMgr, receivedMessage, preparedXIMessage, archiver, content, ex, errorMessage});
		// First releases the filename keys this request stored, so a message rejected for another
		// reason can be resent with the same filenames. Keys are kept for duplicate-filename
		// failures and when parsing failed (receivedMessage null). Removal errors are traced and
		// skipped key by key.
		if ((receivedMessage != null) && (ex != null) && !(ex instanceof DuplicateFilenameException) && !(ex instanceof DuplicateFilenameError) && (dupFileKeyList != null)) {
			for (final String fileNameKey : dupFileKeyList) {
				if ((fileNameKey != null) && (fileNameKey.length() != 0)) {
					try {
						FileNameStore.removeFileName(fileNameKey);
					} catch (final Exception e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.error(SIGNATURE, "Error while removing Filename from FileNameStore.");
					}
				}
			}
		}
		// Sends the negative MDN when either the parsed message or the earlier MDN options ask for
		// asynchronous delivery; the options passed on are always mdnOptions. Send failures are
		// traced with the caller's errorMessage and not rethrown, so the caller's catch block
		// continues to its return.
		if ((receivedMessage != null) && (receivedMessage.getMdnOptions().isAsynchrounous()) || ((mdnOptions != null) && (mdnOptions.isAsynchrounous()))) {
			try {
				sendAsyncErrorMDN(channel, ksMgr, mdnOptions, preparedXIMessage, archiver, content, ex, transferLogger, false);
			} catch (final Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.error(SIGNATURE, errorMessage);
			}
		} else if ((receivedMessage != null) && receivedMessage.getMdnOptions().isNone()) {
			TRACE.error(SIGNATURE, errorMessage);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *
	 * @param preparedMessage
	 * @param receivedMessage
	 * @throws UnexpectedProcessingError
	 */

	private void sendMessageToModuleProcessor(final PreparedMessage preparedMessage, final AS2Message receivedMessage) throws UnexpectedProcessingError {
		final String SIGNATURE = "sendMessageToModuleProcessor(List senderChannels, AS2Message receivedMessage)";
		TRACE.entering(SIGNATURE, new Object[] {senderChannel, receivedMessage});

		// Delivery runs inside a transaction unless the message uses BestEffort semantics. On any
		// failure the transaction is rolled back and the failure is rethrown as
		// UnexpectedProcessingError. If the rollback itself fails, that failure is thrown instead,
		// with its own message.
		final Channel channel = preparedMessage.getChannel();
		final Message xiMessage = preparedMessage.getMessage();

		TxManager txManager = null;
		TxTicket tx = null;
		try {
			// BestEffort needs no transaction, so txManager stays null and neither commit nor
			// rollback runs.
			if (xiMessage.getDeliverySemantics() != DeliverySemantics.BestEffort) {

				txManager = TxManagerFactory.getInstance().getTxManager();
				tx = txManager.beginTransaction();
			}
			final ModuleData md = new ModuleData();
			md.setPrincipalData(xiMessage);
			// The module processor is looked up with a retry count of 1 and invoked with the
			// channel's object ID; the XI message travels as the principal data of ModuleData.
			lookUpModuleProcessor(1).process(channel.getObjectId(), md);
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.OK, xiMessage, "Message delivered to moduleprocessor");
			//commit the transaction if there was one started earlier (not started if BestEffort is set)
			if (txManager != null) {
				txManager.commit(tx);
			}
		} catch (final Exception ex) {
			//roll back the transaction if there was one started earlier (not started if BestEffort is set)
			if ((tx != null) && (txManager != null)) {
				try {
					txManager.rollback(tx);
				} catch (final TxManagerException e1) {
					TRACE.catching(SIGNATURE, e1);
					ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot roll back transaction: {0}", e1);
					throw new UnexpectedProcessingError("Cannot roll back transaction: " + e1, e1);
				}
			}
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot deliver message from party {0}/service {1} to party {2}/service {3}, action {4}: {5}", xiMessage.getFromParty(), xiMessage.getFromService(), xiMessage.getToParty(), xiMessage.getToService(), xiMessage.getAction(), ex);
			throw new UnexpectedProcessingError("Cannot deliver message to Moduleprocessor", ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *
	 * Looks up the XI AF module processor, retrying the given number of times.
	 *
	 * @return com.sap.aii.af.lib.mp.processor.ModuleProcessor - instance of the XI AF module processor
	 * @throws ResourceException
	 */
	private ModuleProcessor lookUpModuleProcessor(final int retryNum) throws ResourceException {
		final String SIGNATURE = "lookUpModuleProcessor()";
		TRACE.entering(SIGNATURE);
		ModuleProcessor mp = null;
		try {
			// retryNum and the value 1000 are passed to the factory. The thrown ResourceException
			// carries only the message text; the cause is kept in the trace.
			mp = ModuleProcessorFactory.getModuleProcessor(true, retryNum, 1000);
		} catch (final Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Cannot get access to the XI AF module processor. Ejb might not have been started yet.");
			final javax.resource.ResourceException re = new javax.resource.ResourceException("Cannot get access to the XI AF module processor. Ejb might not have been started yet.");
			throw re;
		}
		TRACE.debug(SIGNATURE, "Lookup of XI AF MP entry ejb was succesfully.");
		TRACE.exiting(SIGNATURE);
		return mp;
	}

	private void setDynamicConfiguration(
			final Message xiMessage,
			final Channel channel,
			final AS2Message as2Message) throws CPAException {
		final String SIGNATURE = "setDynamicConfiguration(Message xiMessage, Channel channel, AS2Message as2Message)";
		TRACE.entering(SIGNATURE, new Object[] {xiMessage, channel, as2Message});
		// When dynamic.setParams is on, AS2 header values are copied into message properties under
		// the namespace adapterNamespace/adapterType. setDynamicParam skips null values, so a
		// message without a From email gets no AS2FromEmail property.
		if (propHandler.getPropertyValueAsBoolean("dynamic.setParams")) {
			final String nameSpace = channel.getAdapterNamespace() + "/" + channel.getAdapterType();
			setDynamicParam(xiMessage, "AS2From", nameSpace, as2Message.getFromName().getAs2Name(), channel);
			setDynamicParam(xiMessage, "AS2To", nameSpace, as2Message.getToName().getAs2Name(), channel);
			setDynamicParam(xiMessage, "AS2FromEmail", nameSpace, as2Message.getFromEmail(), channel);
			setDynamicParam(xiMessage, "AS2Subject", nameSpace, as2Message.getSubject(), channel);
			setDynamicParam(xiMessage, "AS2MessageId", nameSpace, as2Message.getMessageId().getIdJoined(), channel);
			setDynamicParam(xiMessage, "AS2MessageIdLeft", nameSpace, as2Message.getMessageId().getIdLeft(), channel);
			setDynamicParam(xiMessage, "AS2MessageIdRight", nameSpace, as2Message.getMessageId().getIdRight(), channel);
			setDynamicParam(xiMessage, "AS2URL", nameSpace, as2Message.getHttpOptions().getUrl().toExternalForm(), channel);
			setDynamicParam(xiMessage, "AS2Filename", nameSpace, as2Message.getFileName(), channel);
			setDynamicParam(xiMessage, "AS2ContentType", nameSpace, as2Message.getContentType(), channel);

			// The receipt target and async flag are written only for asynchronous MDN requests,
			// and the signed flag only when a signed MDN was requested.
			if (as2Message.getMdnOptions().isAsynchrounous()) {
				setDynamicParam(xiMessage, "AS2ReceiptDeliveryOption", nameSpace, as2Message.getMdnOptions().getAsynchronousTarget(), channel);
				setDynamicParam(xiMessage, "MDNProcessing/async", nameSpace, "true", channel);
			}
			if (as2Message.getMdnOptions().isSign()) {
				setDynamicParam(xiMessage, "MDNProcessing/signed", nameSpace, "true", channel);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * is the dyanamic configuration of AS2 Headers indicated.
	 *
	 * @param channel
	 * @param propHandler
	 * @return
	 */
	public static boolean isAS2HeadersRespected(
			final Channel channel,
			final PropertyHandler propHandler) {
		final String SIGNATURE = "isAS2HeadersRespected(Channel channel, PropertyHandler propHandler)";
		TRACE.entering(SIGNATURE, new Object[] {channel});
		try {
			// Any metadata error counts as headers not respected, so channels lacking the
			// attribute keep their configured decryption and verification.
			return propHandler.getPropertyValueAsBoolean("dynamic.respectHeaders");
		} catch (final CPAException e) {
			TRACE.catching(SIGNATURE, e);
			return false;
		}
	}

	private void setDynamicParam(
			final Message xiMessage,
			final String propName,
			final String propNameSpace,
			final String value,
			final Channel channel) {
		final String SIGNATURE = "setDynamicParam(Message xiMessage, String propName, String propNameSpace, String value, Channel channel)";
		// Null values are skipped instead of being set. A rejected property is reported as FATAL
		// on the channel but does not stop processing.
		if (value == null) {
			return;
		}
		try {
			xiMessage.setMessageProperty(new MessagePropertyKey(propName, propNameSpace), value);
		} catch (final InvalidParamException e) {
			TRACE.catching(SIGNATURE, e);
			ChannelMonitoring.reportProcessStatus(channel, ProcessState.FATAL, "Cannot set a dynamic configuration parameter {0} to {1} because of exception {2}", propName, value, e);
		}
	}

	/**
	 *
	 * @param channel
	 * @param ksMgr
	 * @param propHandler
	 * @return
	 * @throws CPAException
	 * @throws KeyStoreUtil.KeyStoreUtilException
	 */
	public static DecryptionOptions getDecryptionOptions(final Channel channel, final KeyStoreManager ksMgr, final PropertyHandler propHandler) throws CPAException, KeyStoreUtil.KeyStoreUtilException {

		final String SIGNATURE = "getDecryptionOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";
		TRACE.entering(SIGNATURE, new Object[] {channel, ksMgr, propHandler});

		// With decryption off, a default-constructed DecryptionOptions is returned without
		// touching the keystore. Otherwise the private key and its certificate are read from the
		// same view and entry name, and keystore errors propagate to the caller.
		final boolean decrypt = propHandler.getPropertyValueAsBoolean("sender.encryption.decrypt");
		if (!decrypt) {
			final DecryptionOptions ret = new DecryptionOptions();
			TRACE.exiting(SIGNATURE, ret);
			return ret;
		}

		final String keyStoreName = propHandler.getPropertyValueAsString("sender.encryption.secKeyView");
		final String keyName = propHandler.getPropertyValueAsString("sender.encryption.secKey");

		final PrivateKey adapterKey = KeyStoreUtil.getRSAPrivateKey(ksMgr, keyStoreName, keyName);
		final iaik.x509.X509Certificate adapterKeyCert = KeyStoreUtil.getCertificate(ksMgr, keyStoreName, keyName);
		final DecryptionOptions ret = new DecryptionOptions(adapterKey, adapterKeyCert);
		TRACE.exiting(SIGNATURE, ret);
		return ret;
	}

	/**
	 *
	 * @param channel
	 * @param ksMgr
	 * @param propHandler
	 * @return
	 * @throws CPAException
	 * @throws KeyStoreUtil.KeyStoreUtilException
	 */
	public static SignatureVerificationOptions getSignatureVerificationOptions(final Channel channel, final KeyStoreManager ksMgr, final PropertyHandler propHandler) throws CPAException, KeyStoreUtil.KeyStoreUtilException {

		final String SIGNATURE = "SignatureVerificationOptions(Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";

		TRACE.entering(SIGNATURE, new Object[] {channel, ksMgr, propHandler});

		// With verification off, a default-constructed SignatureVerificationOptions is returned;
		// otherwise the partner certificate is read from the configured view and entry.
		final boolean verify = propHandler.getPropertyValueAsBoolean("sender.sign.checkSignature");
		if (!verify) {
			final SignatureVerificationOptions ret = new SignatureVerificationOptions();
			TRACE.exiting(SIGNATURE, ret);
			return ret;
		}

		final String keyStoreName = propHandler.getPropertyValueAsString("sender.sign.secSenderCertificateView");
		final String keyName = propHandler.getPropertyValueAsString("sender.sign.secSenderCertificate");

		final iaik.x509.X509Certificate cert = KeyStoreUtil.getCertificate(ksMgr, keyStoreName, keyName);
		final SignatureVerificationOptions ret = new SignatureVerificationOptions(cert);
		TRACE.exiting(SIGNATURE, ret);

		return ret;
	}

	/**
	 *
	 * @param channel
	 * @param ksMgr
	 * @param propHandler
	 * @return
	 * @throws CPAException
	 * @throws KeyStoreUtil.KeyStoreUtilException
	 */
	public static SigningOptions getMDNSigningOptions(final Channel channel, final KeyStoreManager ksMgr, final PropertyHandler propHandler) throws CPAException, KeyStoreUtil.KeyStoreUtilException {
		final String SIGNATURE = "getSigningOptions(final Channel channel, KeyStoreManager ksMgr, PropertyHandler propHandler)";
		TRACE.entering(SIGNATURE, new Object[] {channel, ksMgr});
		final SigningOptions signingOptions;
		// sender.mdn.sign chooses between a default-constructed SigningOptions and one built from
		// the configured certificate and RSA private key, which may come from different keystore
		// views.
		if (propHandler.getPropertyValueAsBoolean("sender.mdn.sign")) {
			final String senderCertKeyStoreName = propHandler.getPropertyValueAsString("sign.secSenderCertificateView");
			final String senderCertName = propHandler.getPropertyValueAsString("sign.secSenderCertificate");

			final String senderPKKeyStoreName = propHandler.getPropertyValueAsString("sign.secSenderKeyView");
			final String senderPKName = propHandler.getPropertyValueAsString("sign.secSenderKey");

			final X509Certificate adaperCert = KeyStoreUtil.getCertificate(ksMgr, senderCertKeyStoreName, senderCertName);
			final RSAPrivateKey rsaPrivateKey = KeyStoreUtil.getRSAPrivateKey(ksMgr, senderPKKeyStoreName, senderPKName);
			// sha1 is the algorithm used both when the attribute is unset and when looking it up
			// throws CPAException.
			String signingAlogrithm = "sha1";
			try {
				signingAlogrithm = propHandler.getPropertyValueAsString("signing.mdn.algorithms", signingAlogrithm);
			} catch (final CPAException e) {
				TRACE.info(SIGNATURE, "Signature Algorithm Option is not available. Using the default 'SHA-1'");
			}
			// The IAIK private key is cast to the standard RSAPrivateKey interface that the
			// SigningOptions constructor takes.
			signingOptions = new SigningOptions((java.security.interfaces.RSAPrivateKey) rsaPrivateKey, adaperCert, signingAlogrithm);
		} else {
			signingOptions = new SigningOptions();
		}
		TRACE.exiting(SIGNATURE, signingOptions);
		return signingOptions;
	}

	private void addAppAckRequest(final Message message) throws MessagingException {

		// The message must be an XIMessage backed by an XMB message; a missing XMB message throws
		// RuntimeException. The reliable-messaging header then requests application,
		// application-error and system acknowledgements.
		final XMBMessage xmbMessage = ((XIMessage) message).getXMBMessage();

		if (xmbMessage == null) {
			throw new RuntimeException("There is no XMB message in the Messaging System");
		}

		// The double cast through Object converts the XMB message to the SDK message type so its
		// reliable-messaging header can be read.
		final com.sap.aii.af.sdk.xi.mo.Message sdkMessage = (com.sap.aii.af.sdk.xi.mo.Message) (Object) xmbMessage;

		final XMBReliableMessagingHeader reliableHeader = (XMBReliableMessagingHeader) (Object) sdkMessage
				.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

		reliableHeader.setApplicationAckRequested(true);
		reliableHeader.setApplicationErrorAckRequested(true);
		reliableHeader.setSystemAckRequested(true);

		//add entry to the message hoplist
		try {
			((XIMessage) message).addHopListEntry(XIConfiguration.ADAPTER_TYPE, XIConfiguration.ADAPTER_NAMESPACE, XIConfiguration.APPLICATION_ACK_LISTENER);
		} catch (final MessagingException e) {
			//we cannot ignore it, so we throw another MessagingException instead of RuntimeException
			throw new MessagingException("Error adding first hoplist entry. Exception: " + e.getMessage());
		}
	}

}
