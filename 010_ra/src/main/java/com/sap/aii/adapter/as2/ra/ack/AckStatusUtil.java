package com.sap.aii.adapter.as2.ra.ack;

import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.jca.XITrace;
import com.sap.aii.af.ackstatus.api.AckStatusAccess;
import com.sap.aii.af.ackstatus.api.AckStatusAccessFactory;
import com.sap.aii.af.ackstatus.api.AckStatusException;
import com.sap.aii.af.ackstatus.api.types.AckIndicator;
import com.sap.aii.af.ackstatus.api.types.AckPresenceType;
import com.sap.aii.af.ackstatus.api.types.AckStatus;
import com.sap.aii.af.ackstatus.api.types.StatusCode;
import com.sap.aii.af.ackstatus.api.types.impl.AckStatusImpl;

import java.util.Date;

import javax.resource.ResourceException;

/**
 * Static helpers that record MDN acknowledgement status for a message id. Each public method picks
 * a presence type, an indicator colour and a status code, then hands them to createAck. All return
 * what the status store reports, or false when access to it fails.
 */
public abstract class AckStatusUtil {
	// Message id used - XI message id

	private static final XITrace TRACE = new XITrace(AckStatusUtil.class.getName());

	/**
	 * @param xiMessageId
	 * @throws ResourceException
	 */
	public static boolean createAckStatusReceiptPending(String xiMessageId) throws ResourceException {
		// Receipt pending is always yellow and carries no extra reason text.
		return createAck(xiMessageId, AckPresenceType.RECIPT_PENDING, AckIndicator.YELLOW,
				getStatusCode(StatusCodeMdn.ACK_REQUESTED, null));
	}

	/**
	 * @param xiMessageId
	 * @throws ResourceException
	 */
	public static boolean createAckStatusSolicited(String xiMessageId) throws ResourceException {
		// A null time stamp makes createAck use the constructor without explicit times.
		return createAckStatusSolicited(null, xiMessageId);
	}

	/**
	 * @param timeStamp - Date
	 * @param xiMessageId
	 * @throws ResourceException
	 */
	public static boolean createAckStatusSolicited(Date timeStamp, String xiMessageId) throws ResourceException {
		return createAck(timeStamp, xiMessageId, AckPresenceType.SOLICITED, AckIndicator.YELLOW,
				getStatusCode(StatusCodeMdn.ACK_SOLICITED, null));
	}

	/**
	 * @param xiMessageId
	 * @throws ResourceException
	 */
	public static boolean createAckStatusNotSolicited(String xiMessageId) throws ResourceException {
		return createAck(xiMessageId, AckPresenceType.NOT_SOLICITED, AckIndicator.GREEN,
				getStatusCode(StatusCodeMdn.ACK_NOT_SOLICITED, null));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusGenerated(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		// Generated stays yellow even for a negative MDN; only the status code records the
		// polarity.
		AckIndicator ackIndicator = AckIndicator.YELLOW;
		StatusCodeMdn statusCodeMdn;
		if (isAsync && !isNegative) {
			// async, positive
			statusCodeMdn = StatusCodeMdn.GEN_ASYNC_POS;
		} else if (isAsync && isNegative) {
			// async, negative
			statusCodeMdn = StatusCodeMdn.GEN_ASYNC_NEG;
		} else if (!isAsync && !isNegative) {
			// sync, positive
			statusCodeMdn = StatusCodeMdn.GEN_SYNC_POS;
		} else {
			// !isAsync && isNegative
			// sync, negative
			statusCodeMdn = StatusCodeMdn.GEN_SYNC_NEG;
		}

		return createAck(xiMessageId, AckPresenceType.GENERATED, ackIndicator,
				getStatusCode(statusCodeMdn, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusNotGenerated(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		// Failure to generate is recorded under the GENERATED presence type with a red indicator;
		// isNegative and isAsync do not affect the code chosen.
		AckIndicator ackIndicator = AckIndicator.RED;
		return createAck(xiMessageId, AckPresenceType.GENERATED, ackIndicator,
				getStatusCode(StatusCodeMdn.ACK_NOT_GENERATED, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusSent(String xiMessageId, boolean isNegative, boolean isAsync, String reasonText)
			throws ResourceException {
		// Unlike generated and received, a sent status is coloured by polarity: negative is red,
		// positive is green.
		AckIndicator ackIndicator = isNegative ? AckIndicator.RED : AckIndicator.GREEN;
		StatusCodeMdn statusCodeMdn;

		if (isAsync && !isNegative) {
			// async, positive
			statusCodeMdn = StatusCodeMdn.SENT_ASYNC_POS;
		} else if (isAsync && isNegative) {
			// async, negative
			statusCodeMdn = StatusCodeMdn.SENT_ASYNC_NEG;
		} else if (!isAsync && !isNegative) {
			// sync, positive
			statusCodeMdn = StatusCodeMdn.SENT_SYNC_POS;
		} else {
			// !isAsync && isNegative
			// sync, negative
			statusCodeMdn = StatusCodeMdn.SENT_SYNC_NEG;
		}
		return createAck(xiMessageId, AckPresenceType.SENT, ackIndicator, getStatusCode(statusCodeMdn, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusNotSent(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		// Failure to send reuses the SENT presence type, and isNegative and isAsync are not used.
		AckIndicator ackIndicator = AckIndicator.RED;
		return createAck(xiMessageId, AckPresenceType.SENT, ackIndicator,
				getStatusCode(StatusCodeMdn.ACK_NOT_SENT, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusReceived(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		// Received stays yellow whatever the polarity.
		AckIndicator ackIndicator = AckIndicator.YELLOW;
		StatusCodeMdn statusCodeMdn;
		if (isAsync && !isNegative) {
			// async, positive
			statusCodeMdn = StatusCodeMdn.RECV_ASYNC_POS;
		} else if (isAsync && isNegative) {
			// async, negative
			statusCodeMdn = StatusCodeMdn.RECV_ASYNC_NEG;
		} else if (!isAsync && !isNegative) {
			// sync, positive
			statusCodeMdn = StatusCodeMdn.RECV_SYNC_POS;
		} else {
			// !isAsync && isNegative
			// sync, negative
			statusCodeMdn = StatusCodeMdn.RECV_SYNC_NEG;
		}

		return createAck(xiMessageId, AckPresenceType.RECEIVED, ackIndicator,
				getStatusCode(statusCodeMdn, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusValidated(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		AckIndicator ackIndicator = isNegative ? AckIndicator.RED : AckIndicator.GREEN;
		StatusCodeMdn statusCodeMdn;

		if (isAsync && !isNegative) {
			// async, positive

			statusCodeMdn = StatusCodeMdn.VALIDATED_ASYNC_POS;
		} else if (isAsync && isNegative) {
			// async, negative
			statusCodeMdn = StatusCodeMdn.VALIDATED_ASYNC_NEG;
		} else if (!isAsync && !isNegative) {
			// sync, positive
			statusCodeMdn = StatusCodeMdn.VALIDATED_SYNC_POS;
		} else {
			// !isAsync && isNegative
			// sync, negative
			statusCodeMdn = StatusCodeMdn.VALIDATED_SYNC_NEG;
		}

		return createAck(xiMessageId, AckPresenceType.VALIDATED, ackIndicator,
				getStatusCode(statusCodeMdn, reasonText));
	}

	/**
	 * @param xiMessageId
	 * @param isNegative
	 * @param isAsync
	 * @param reasonText
	 * @throws ResourceException
	 */
	public static boolean createAckStatusNotValidated(String xiMessageId, boolean isNegative, boolean isAsync,
			String reasonText) throws ResourceException {
		// Validation failure is always red, even when the MDN itself was positive; the four codes
		// still keep async and polarity apart.
		AckIndicator ackIndicator = AckIndicator.RED;
		
		StatusCodeMdn statusCodeMdn;

		if (isAsync && !isNegative) {
			// async, positive

			statusCodeMdn = StatusCodeMdn.VALIDATION_FAILED_ASYNC_POS;
		} else if (isAsync && isNegative) {
			// async, negative
			statusCodeMdn = StatusCodeMdn.VALIDATION_FAILED_ASYNC_NEG;
		} else if (!isAsync && !isNegative) {
			// sync, positive
			statusCodeMdn = StatusCodeMdn.VALIDATION_FAILED_SYNC_POS;
		} else {
			// !isAsync && isNegative
			// sync, negative
			statusCodeMdn = StatusCodeMdn.VALIDATION_FAILED_SYNC_NEG;
		}
		
		return createAck(xiMessageId, AckPresenceType.VALIDATED, ackIndicator,
				getStatusCode(statusCodeMdn, reasonText));
	}

	/**
	 * @param messageId
	 * @param ackPresenceType
	 * @param ackIndicator
	 * @param statusCode
	 * @throws ResourceException
	 */
	private static boolean createAck(String messageId, AckPresenceType ackPresenceType, AckIndicator ackIndicator,
			StatusCode statusCode) throws ResourceException {
		return createAck(null, messageId, ackPresenceType, ackIndicator, statusCode);
	}
	
	/**
	 * @param timeStamp
	 * @param messageId
	 * @param ackPresenceType
	 * @param ackIndicator
	 * @param statusCode
	 * @throws ResourceException
	 */
	private static boolean createAck(Date timeStamp, String messageId, AckPresenceType ackPresenceType, AckIndicator ackIndicator,
			StatusCode statusCode) throws ResourceException {
	
		// Used only as the trace label when an unexpected AckStatusException is rethrown.
		String SIGNATURE = "createAck(String messageId, AckPresenceType ackPresenceType, AckIndicator ackIndicator, StatusCode statusCode)";

		try {
			AckStatusAccess ackStatusAccess = null;
			AckStatus ackStatus = null;

			ackStatusAccess = AckStatusAccessFactory.newAckStatusAccess();
			// Without a time stamp the short constructor is used; with one, the same value is
			// passed as both the first and the last time argument.
			if (timeStamp == null) {
				ackStatus = new AckStatusImpl(messageId, null, XIConfiguration.ackTypeMDN, ackPresenceType, ackIndicator,
						statusCode);
			} else {
				ackStatus = new AckStatusImpl(timeStamp,
						 messageId, null,
						 XIConfiguration.ackTypeMDN, ackPresenceType, //AckType - MDN 
						 ackIndicator, statusCode, timeStamp);
			}

			// The returned flag is passed straight back to every public caller.
			return ackStatusAccess.createAckStatus(ackStatus);

		} catch (AckStatusException e) {
			// An access exception is not treated as an error; the status is simply not created
			if (!"ACK_STATUS_ACCESS_EXCEPTION".equals(e.getErrorCode())) {
				TRACE.catching(SIGNATURE, e);
				throw new ResourceException(e);
			}
		}

		// Reached only when the access exception was swallowed.
		return false;
	}

	private static StatusCode getStatusCode(StatusCodeMdn statusCodeMdn, String errorText) {

		// Reason text is the enum's fixed text followed directly by errorText, with no separator
		// added. The grouped codes end in ';', so "Sent - Synchronous, Negative MDN;" plus
		// "timeout" gives "Sent - Synchronous, Negative MDN;timeout".
		String reasonText = null;

		if (errorText == null) {
			// This dereferences statusCodeMdn before the null check below, so a null argument
			// throws NullPointerException here.
			reasonText = statusCodeMdn.getReasonText();
		} else {
			reasonText = statusCodeMdn.getReasonText() + errorText;
		}

		return (statusCodeMdn == null) ? null
				: new StatusCode(XIConfiguration.ADAPTER_NAMESPACE, statusCodeMdn.getCode(), reasonText);
	}
}
