/*
 * Models an AS2 message disposition notification, either parsed from a received notification's
 * header properties or built and signed as a reply to a received AS2Message. The parsing
 * constructor splits the Disposition value into action mode, sending mode, type and optional
 * modifier extension, and keeps the Received-Content-MIC; isTypeProcessed and checkMic then judge
 * that incoming data. The building constructor assembles the report header text, computes the MIC
 * through calculateDigest, and hands the text to the configured security provider's signMDN, whose
 * MimeMessage becomes messagePart. getRawContent serializes that signed message, so it needs an
 * instance made by the building constructor.
 */
package com.sap.aii.adapter.as2.ra.api.pdu;

import com.sap.aii.adapter.as2.ra.api.exception.MDNException;
import com.sap.aii.adapter.as2.ra.api.exception.MDNFailure;
import com.sap.aii.adapter.as2.ra.api.log.ITransferLogger;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.BouncyCastleUtils;
import com.sap.aii.adapter.as2.ra.api.util.IAIKUtils;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.utils.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * Represents a Message Disposition Notification.
 */
public class MessageDispositionNotification {
	static private final ITrace TRACE = TraceFactory.getTrace(MessageDispositionNotification.class.getName());

	/**
	 * Action mode, sending mode, modifier qualifier and description are only set by the parsing
	 * constructor; on built instances they stay null.
	 */
	private String actionMode;
	private String sendingMode;
	/**
	 * Starts empty, so an incoming notification without a Disposition property reports neither
	 * processed nor failed.
	 */
	private String dispositionType = "";
	/** AS2 Specification concrete string */
	public static String DISPOSITIONMODIFIEREXTENSIONQUALIFIER_ERROR = "error";
	/** AS2 Specification concrete string */
	public static String DISPOSITIONMODIFIEREXTENSIONQUALIFIER_FAILURE = "failure";
	/** AS2 Specification concrete string */
	public static String DISPOSITIONMODIFIEREXTENSIONQUALIFIER_WARNING = "warning";
	private String dispositionModifierExtensionQualifier = null;
	private String dispositionModifierExtensionDescription = null;
	/**
	 * Full header value such as "digest, sha-256", only filled when parsing; checkMic reads the
	 * part before the first comma.
	 */
	private String receivedContentMic;
	private MimeMessage messagePart;
	private byte[] rawContent;

	/**
	 * Groups: 1 action mode, 2 sending mode, 3 type, 4 (and its duplicate inner group 5)
	 * everything after the optional slash. "automatic-action/MDN-sent-automatically;
	 * processed/error: decryption-failed" gives "automatic-action", "MDN-sent-automatically",
	 * "processed" and "error: decryption-failed".
	 */
	private static final Pattern DISPOSITION_PATTERN = Pattern.compile(
			"^\\p{Space}*(manual-action|automatic-action)\\p{Space}*/\\p{Space}*(MDN-sent-automatically|MDN-sent-manually)\\p{Space}*;\\p{Space}*(processed|failed)\\p{Space}*/?((\\p{ASCII}*))$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Applied to group 4 of the disposition; "error: decryption-failed" yields qualifier "error"
	 * and description "decryption-failed".
	 */
	private static final Pattern DISPOSITION_EXTENSION_PATTERN = Pattern
			.compile("^\\p{Space}*(error|warning|failure):\\p{Space}*((\\p{ASCII}*))$", Pattern.CASE_INSENSITIVE);
	private final Multipart multiPart;
	/**
	 * Stays empty unless the building constructor received an exception.
	 */
	private String mdnErrorInfo = "";

	/**
	 * Creates an instance parsing the passed Multipart according the AS2 standard.
	 * 
	 * @param multiPart
	 *            the message input data
	 * @param mdnProps
	 *            the MDN header fields
	 */
	public MessageDispositionNotification(final Multipart multiPart, final Properties mdnProps) {

		this.multiPart = multiPart;

		String SIGNATURE = "MessageDispositionNotification(Multipart multiPart, Map headerFields, Properties mdnProps)";
		TRACE.entering(SIGNATURE, new Object[] { multiPart, mdnProps });

		// extract the values; take them as-is, because of the action-mode and
		// sending-mode are separated
		final Enumeration mdnEnum = mdnProps.propertyNames();
		// Property order does not matter; only the Disposition and Received-Content-MIC keys,
		// matched case-insensitively, are used and all others are ignored.
		while (mdnEnum.hasMoreElements()) {
			final String key = (String) mdnEnum.nextElement();
			final String value = mdnProps.getProperty(key);
			TRACE.debug(SIGNATURE, "parsing key " + key + " with value " + value);
			if ("Disposition".equalsIgnoreCase(key)) {
				Matcher matcher = DISPOSITION_PATTERN.matcher(value);
				if (matcher.find() && matcher.groupCount() >= 3) {
					this.actionMode = matcher.group(1);
					this.sendingMode = matcher.group(2);
					this.dispositionType = matcher.group(3);

					// if any, this is the disposition-modifier-extension,
					// respectively the AS2 error of some kind
					if (matcher.groupCount() > 3) {
						String extension = matcher.group(4);
						TRACE.debug(SIGNATURE, "extension is " + extension);
						// An empty or blank tail, as in "...; processed", leaves the qualifier
						// null and moves on to the next property instead of parsing an extension.
						if (extension.trim().length() == 0) {
							continue;
						}
						matcher = DISPOSITION_EXTENSION_PATTERN.matcher(extension);
						if (matcher.find() && matcher.groupCount() >= 2) {
							this.dispositionModifierExtensionQualifier = matcher.group(1);
							this.dispositionModifierExtensionDescription = matcher.group(2);
						} else {
							// A non-empty tail that lacks one of the three qualifiers followed by
							// a colon makes the whole notification unparseable.
							throw new UnsupportedOperationException(
									"Cannot parse Disposition-modifie-extension " + extension);
						}
					}
				} else {
					throw new UnsupportedOperationException("Cannot parse Disposition " + value);
				}
			} else if ("Received-Content-MIC".equalsIgnoreCase(key)) {
				this.receivedContentMic = value;
			}
		}
	}

	/**
	 * @return true if the MDN represented by this instance is a positive one
	 */
	public boolean isTypeProcessed() {
		String SIGNATURE = "isTypeProcessed";
		TRACE.entering(SIGNATURE);
		// Any modifier extension, even a warning, makes the result false; without one, only a type
		// equal to "processed" ignoring case counts as positive.
		if (this.dispositionModifierExtensionQualifier == null) {
			boolean ret = "processed".equalsIgnoreCase(dispositionType);
			TRACE.exiting(SIGNATURE, ret);
			return ret;
		} else {
			TRACE.exiting(SIGNATURE, false);
			return false;
		}
	}

	/**
	 * Generates from the passed input a document.<br/>
	 * Constructor for outgoing MDN.
	 * 
	 * @param receivedMessage
	 * @param exception
	 * @param message
	 * @param transferLogger
	 * @throws MessagingException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public MessageDispositionNotification(final AS2Message receivedMessage, final MDNException exception, // $JL-EXC$
			final String message, final ITransferLogger transferLogger)
			throws MessagingException, IOException, NoSuchAlgorithmException {

		String SIGNATURE = "MessageDispositionNotification(AS2Message receivedMessage, MDNException exception, String message)";
		TRACE.entering(SIGNATURE, new Object[] { receivedMessage, exception, message });

		final StringBuffer buffer = new StringBuffer();
		buffer.append("Reporting-UA: SAP AS2 Adapter\r\n");
		buffer.append("Original-Recipient: rfc822; " + receivedMessage.getToName().getAs2Name() + "\r\n");
		buffer.append("Final-Recipient: rfc822; " + receivedMessage.getToName().getAs2Name() + "\r\n");
		// original message id

		buffer.append("Original-Message-ID: " + receivedMessage.getMessageId().getIdJoined() + "\r\n");
		// disposition type
		this.dispositionType = getDispositionType(exception);
		// The exception both selects the disposition type and supplies the error text exposed by
		// getMdnErrorInfo.
		if (exception != null) {
			this.mdnErrorInfo = exception.getLocalizedMessage();
		}
		buffer.append("Disposition: automatic-action/MDN-sent-automatically; " + this.dispositionType + "\r\n");

		String micString = null;
		// A MIC string already present in the MDN options is used unchanged and the digest is not
		// computed again.
		if (receivedMessage.getMdnOptions().getMicString() != null) {
			micString = receivedMessage.getMdnOptions().getMicString();
		} else {
			// For an unsigned request the MIC algorithm in the shared options is overwritten with
			// the MDN signing algorithm before digesting, so later readers of those options see
			// that value.
			if (!receivedMessage.getMdnOptions().isRequestMessageSigned()) {
				receivedMessage.getMdnOptions().setMicAlgorithm(receivedMessage.getMdnOptions().getMdnSigningAlgorithm());
			}
			if (receivedMessage.getMdnOptions().isRequestMic()) {
				// Produces "base64digest, sha-256" style text: digest first, then the algorithm
				// name mapped by mapAlgo.
				micString = calculateDigest(receivedMessage, receivedMessage.getMdnOptions(),
						transferLogger) + ", " + mapAlgo(receivedMessage.getMdnOptions().getMicAlgorithm());
			}
		}
		// The MIC line is written only when a MIC was requested, even if a preset MIC string
		// exists.
		if (receivedMessage.getMdnOptions().isRequestMic()) {
			buffer.append("Received-Content-MIC: " + micString + "\r\n");
		}

		// Sign the content-description
		if (ApplicationConfiguration.getSecurityProvider().equals("IAIK")) {
			this.messagePart = IAIKUtils.signMDN(
					message == null ? exception.getDispositionModifierExtension() : message, buffer.toString(), receivedMessage, transferLogger);
		} else {
			this.messagePart = BouncyCastleUtils.signMDN(
					message == null ? exception.getDispositionModifierExtension() : message, buffer.toString(), receivedMessage, transferLogger);
		}

		// The signed message's content is cast to Multipart, so getMultiPart on a built instance
		// returns the signed parts.
		this.multiPart = (Multipart) this.messagePart.getContent();

		TRACE.exiting(SIGNATURE, this);
	}

	/**
	 * Maps hyphenless SHA-2 names case-insensitively to the hyphenated form used in the MIC
	 * header, e.g. "SHA256" to "sha-256"; any other value, including null, is returned unchanged.
	 */
	public static String mapAlgo(String algo) {
		if ("sha224".equalsIgnoreCase(algo)) {
			return "sha-224";
		} else if ("sha256".equalsIgnoreCase(algo)) {
			return "sha-256";
		} else if ("sha384".equalsIgnoreCase(algo)) {
			return "sha-384";
		} else if ("sha512".equalsIgnoreCase(algo)) {
			return "sha-512";
		} else {
			return algo;
		}
	}

	private String getDispositionType(final MDNException exception) {

		String SIGNATURE = "getDispositionType(MDNException exception)";
		TRACE.entering(SIGNATURE, exception);

		String dispositionType;
		if (exception == null) {
			dispositionType = "processed";
		} else {
			// An MDNFailure gives "failed/" and any other MDNException "processed/", followed by
			// the modifier extension, e.g. "processed/" plus "warning: duplicate-document".
			final String prefix = exception instanceof MDNFailure ? "failed/" : "processed/";
			final StringBuffer ret = new StringBuffer(prefix);
			ret.append(exception.getDispositionModifierExtension());
			dispositionType = ret.toString();
		}

		TRACE.exiting(SIGNATURE, dispositionType);
		return dispositionType;
	}

	private String calculateDigest(final AS2Message message, final MDNOptions options,
			final ITransferLogger transferLogger) throws NoSuchAlgorithmException, MessagingException {

		String SIGNATURE = "calculateDigest(AS2Message message, String algorithm)";
		TRACE.entering(SIGNATURE, new Object[] { message, options });

		// The body part chosen in the options takes precedence; the message's content bytes are
		// only digested when no body part is set.
		final BodyPart bodyPart = options.getMICBodyPart();

		// register the local command map for the MIC body part's data handler
		if (bodyPart != null && bodyPart.getDataHandler() != null) {
			// The local command map is set on the data handler before writeTo, which writes the
			// part through that handler.
			if (ApplicationConfiguration.getSecurityProvider().equals("IAIK"))
				IAIKUtils.setLocalCommandMap(bodyPart.getDataHandler());
			else
				BouncyCastleUtils.setLocalCommandMap(bodyPart.getDataHandler());
		}
		byte[] content;
		if (bodyPart != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				// Serializes the whole body part, headers included, so the digest covers exactly
				// these bytes.
				bodyPart.writeTo(stream);
			} catch (Exception ex) {
				throw new RuntimeException("Cannot calculate MIC for Message content: " + ex, ex);
			}
			content = stream.toByteArray();
		} else {
			content = message.getContent();
		}

		// The algorithm name is upper-cased before lookup, e.g. "sha256" becomes "SHA256", which
		// the installed providers must recognize.
		MessageDigest md = MessageDigest.getInstance(options.getMicAlgorithm().toUpperCase());
		byte[] digest = md.digest(content);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			Base64OutputStream base64OutputStream = new Base64OutputStream(bos);
			base64OutputStream.write(digest);
			base64OutputStream.flush();
			base64OutputStream.close();
		} catch (IOException ex1) {
			TRACE.catching(SIGNATURE, ex1);
			throw new RuntimeException("Cannot base64-encode message-hash: " + ex1, ex1);
		}

		String digestEncoded = bos.toString();
		// Line breaks inserted by the Base64 stream are removed so the digest fits on one header
		// line and compares as a plain string.
		digestEncoded = digestEncoded.replaceAll("\r\n", "");
		// info
		if (transferLogger != null) {
			final String log = "MIC (" + digestEncoded + ") is calculated using "
					+ options.getMicAlgorithm().toUpperCase() + " algorithm. ";
			transferLogger.reportTransferState(log);
			transferLogger.reportMessageInfo(log);
		}
		TRACE.exiting(SIGNATURE, digestEncoded);
		return digestEncoded;
	}

	/**
	 * 
	 * @param as2Message
	 *            the message whose MIC is calculated
	 * @return true if the expected MIC matches the received MIC; a mismatch
	 *         raises a RuntimeException
	 */
	public boolean checkMic(final AS2Message as2Message, final ITransferLogger transferLogger) { // $JL-EXC$

		String SIGNATURE = "checkMic(byte[] messageContent)";
		TRACE.entering(SIGNATURE, as2Message);

		TRACE.debug(SIGNATURE, "MDN MIC is " + this.receivedContentMic);
		// Only instances parsed with a Received-Content-MIC property can be checked.
		if (this.receivedContentMic == null) {
			throw new UnsupportedOperationException("This MDN does not contain a MIC");
		}
		// The MIC is compared up to the first comma, e.g. "abc=, sha-256" compares "abc=" against
		// the digest recomputed with the message's own MDN options.
		final int index = this.receivedContentMic.indexOf(',');
		this.receivedContentMic.substring(index + 1).trim();
		final String thisMic = this.receivedContentMic.substring(0, index).trim();

		final String calculateDigest;
		try {
			calculateDigest = calculateDigest(as2Message, as2Message.getMdnOptions(), transferLogger);
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("Cannot compare MICs: " + e, e);
		} catch (final MessagingException e) {
			throw new RuntimeException("Cannot compare MICs: " + e, e);
		}
		final boolean equals = calculateDigest.equals(thisMic);
		if (!equals) {
			// A mismatch throws instead of returning false, so a normal return is always true.
			throw new RuntimeException("The expected MIC (" + calculateDigest + ") does not match the received MIC ("
					+ thisMic + ")");
		}
		TRACE.exiting(SIGNATURE, equals);
		return equals;

	}

	/**
	 * @return the content of the MDN as byte array
	 * @throws IOException
	 * @throws MessagingException
	 */
	public byte[] getRawContent() throws IOException, MessagingException { // $JL-EXC$
		String SIGNATURE = "getRawContent()";
		TRACE.entering(SIGNATURE);

		final ByteArrayOutputStream memOutUnsigned = new ByteArrayOutputStream();
		// Marks the signed message as an attachment, changing messagePart itself, before it is
		// serialized without the listed headers.
		this.messagePart.setDisposition("attachment");
		this.messagePart.writeTo(memOutUnsigned,
				new String[] { "Message-Id", "MIME-Version", "Content-Transfer-Encoding", "Content-Disposition", "Content-Type" });
		memOutUnsigned.flush();
		memOutUnsigned.close();
		this.rawContent = memOutUnsigned.toByteArray();

		// strip leading line breaks
		int start = 0;
		// Counts leading CR and LF bytes left after the omitted headers; for "\r\n\r\nContent"
		// start becomes 4 and the copy begins at "C".
		for (int i = 0; i < rawContent.length; i++) {
			int current = rawContent[i];
			if (current != '\n' && current != '\r')
				break;
			start++;
		}

		// When every byte is a line break, start equals the length and the result is an empty
		// array; the trimmed bytes are also cached in rawContent.
		if (start > 0 && rawContent.length > 0) {
			byte[] ret = new byte[rawContent.length - start];
			System.arraycopy(rawContent, start, ret, 0, rawContent.length - start);
			rawContent = ret;
		}

		TRACE.exiting(SIGNATURE, this.rawContent);
		return this.rawContent;
	}

	/**
	 * @return the actionMode
	 */
	public String getActionMode() {
		final String SIGNATURE = "getActionMode()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.actionMode);
		return this.actionMode;
	}

	/**
	 * @return the dispositionType
	 */
	public String getDispositionType() {
		// Parsed instances hold only "processed" or "failed", while built instances hold the type
		// plus any "/extension".
		String SIGNATURE = "getDispositionType()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.dispositionType);
		return this.dispositionType;
	}

	/**
	 * @return the sendingMode
	 */
	public String getSendingMode() {
		final String SIGNATURE = "getSendingMode()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.sendingMode);
		return this.sendingMode;
	}

	/**
	 * @return the dispositionModifierExtensionQualifier
	 */
	public String getDispositionModifierExtensionQualifier() {
		final String SIGNATURE = "getDispositionModifierExtensionQualifier()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.dispositionModifierExtensionQualifier);
		return this.dispositionModifierExtensionQualifier;
	}

	/**
	 * @return the dispositionModifierExtensionDescription
	 */
	public String getDispositionModifierExtensionDescription() {
		final String SIGNATURE = "getDispositionModifierExtensionDescription()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.dispositionModifierExtensionDescription);
		return this.dispositionModifierExtensionDescription;
	}

	/**
	 * @return the messagePart
	 */
	public MimeMessage getMessagePart() {
		final String SIGNATURE = "getMessagePart()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.messagePart);
		return this.messagePart;
	}

	/**
	 * @return the multiPart
	 */
	public Multipart getMultiPart() {
		// For parsed instances this is the Multipart given to the constructor; for built ones, the
		// content of the signed message.
		return multiPart;
	}

	public String getMdnErrorInfo() {
		return mdnErrorInfo;
	}
}
