/*
 * Maps each acknowledgement status to a fixed code and a reason text, for use by AckStatusUtil,
 * which builds a StatusCode from them. Each constant is one instance per class loader. Its
 * reasonText can be replaced with setReasonText or extended with appendReasonText. Any such change
 * is seen by every later reader of that constant, including later StatusCode values built from it.
 */
package com.sap.aii.adapter.as2.ra.ack;

public enum StatusCodeMdn {

	AUTHENTICATION_FAILED_ERROR("AUTH_FAILED", "Authentication Failed"),
	CERTIFICATE_ENCODING_EXCEPTION("CERT_ENCODING_ERROR", "Certificate Encoding Failed"),
	INVALID_ALGORITHM_PARAMETER_EXCEPTION("INVALID_ALGO_PARAM", "Invalid Algorithm Parameter Error Occurred"),
	NO_SUCH_ALGORITHM_EXCEPTION("NO_ALGO", "No Such Algorithm "),
	IO_EXCEPTION("IO_ERROR", "IO Error Occured"),
	MESSAGING_EXCEPTION("MESSAGING_ERROR", "Messaging Error Occurred"),
	RESOURCE_EXCEPTION("RESOURCE_ERROR", "Resource Error Occurred"),
	KEY_STORE_EXCEPTION("KEY_STORE_ERROR", "Key Store Exception Occurred"),
	DELIVERY_EXCEPTION("DELIVERY_ERROR", "Delivery Error Occurred"),
	UNEXPECTED_PROCESSING_ERROR("UNEXPECTED_ERROR", "Unexpected Processing Error Occurred"),
	DECRYPTION_FAILED_ERROR("DECRYPTION_FAILED", "Decryption Failed Error Occurred"),
	DECOMPRESSION_FAILED_ERROR("DECOMPRESSION_FAILED", "Decompression Failed Error Occurred"),
	ARCHIVE_FAILED_ERROR("ARCHIVING_FAILED", "Archiving Failed Error Occurred"),
	MDN_FAILURE_ERROR("MDN_FAILURE", "MDN Failure Error Occurred"),
	POSITIVE_MDN_GENERATED("POSITIVE_MDN_GENERATED", "Positive MDN Generated"),
	NEGATIVE_MDN_GENERATED("NEGATIVE_MDN_GENERATED", "Negative MDN Generated"),
	SUCCESSFULLY_SENT("SUCCESSFULLY_SENT", "Successfully Sent"),
	SUCCESSFULLY_RECEIVED("SUCCESSFULLY_RECEIVED", "Successfully Received"),
	SUCCESSFULLY_PROCESSED("SUCCESSFULLY_PROCESSED", "Successfully Processed"),
	DUPLICATE_FILENAME_ERROR("DUPLICATE_FILENAME_ERROR","Duplicate Filename encountered"),
	
	//Generated
	GEN_ASYNC_POS("GEN_ASYNC_POS","Generated - Asynchronous, Positive MDN;"),
	GEN_ASYNC_NEG("GEN_ASYNC_NEG","Generated - Asynchronous, Negative MDN;"),
	GEN_SYNC_POS("GEN_SYNC_POS","Generated - Synchronous, Positive MDN;"),
	GEN_SYNC_NEG("GEN_SYNC_NEG","Generated - Synchronous, Negative MDN;"),
	//Sent
	SENT_ASYNC_POS("SENT_ASYNC_POS","Sent - Asynchronous, Positive MDN;"),
	SENT_ASYNC_NEG("SENT_ASYNC_NEG","Sent - Asynchronous, Negative MDN;"),
	SENT_SYNC_POS("SENT_SYNC_POS","Sent - Synchronous, Positive MDN;"),
	SENT_SYNC_NEG("SENT_SYNC_NEG","Sent - Synchronous, Negative MDN;"), 
	//Received
	RECV_ASYNC_POS("RECV_ASYNC_POS","Received - Asynchronous, Positive MDN;"),
	RECV_ASYNC_NEG("RECV_ASYNC_NEG","Received - Asynchronous, Negative MDN;"),
	RECV_SYNC_POS("RECV_SYNC_POS","Received - Synchronous, Positive MDN;"),
	RECV_SYNC_NEG("RECV_SYNC_NEG","Received - Synchronous, Negative MDN;"),
	//Validated
	VALIDATED_ASYNC_POS("VALIDATED_ASYNC_POS","Validated - Asynchronous, Positive MDN;"),
	VALIDATED_ASYNC_NEG("VALIDATED_ASYNC_NEG","Validated - Asynchronous, Negative MDN;"),
	VALIDATED_SYNC_POS("VALIDATED_SYNC_POS","Validated - Synchronous, Positive MDN;"),
	VALIDATED_SYNC_NEG("VALIDATED_SYNC_NEG","Validated - Synchronous, Negative MDN;"),	
	//Validation failed
	VALIDATION_FAILED_ASYNC_POS("VALIDATION_FAILED_ASYNC_POS","Validation failed - Asynchronous, Positive MDN;"),
	VALIDATION_FAILED_ASYNC_NEG("VALIDATION_FAILED_ASYNC_NEG","Validation failed - Asynchronous, Negative MDN;"),
	VALIDATION_FAILED_SYNC_POS("VALIDATION_FAILED_SYNC_POS","Validation failed - Synchronous, Positive MDN;"),
	VALIDATION_FAILED_SYNC_NEG("VALIDATION_FAILED_SYNC_NEG","Validation failed - Synchronous, Negative MDN;"),	
	
	//Pending
	ACK_REQUESTED("ACK_REQUESTED","Acknowledgement requested by partner"),
	ACK_SOLICITED("ACK_SOLICITED","Acknowledgement solicited from partner"),
	ACK_NOT_SOLICITED("ACK_NOT_SOLICITED","Acknowledgement is not pending from partner"),
	ACK_NOT_SENT("ACK_NOT_SENT","Acknowledgement not sent successfully;"),
	ACK_NOT_GENERATED("ACK_NOT_GENERATED","Acknowledgement generation is not successful");

	/**
	 * The code is only set by the constructor. reasonText can change at runtime through the two
	 * methods below.
	 */
	private String code;
	private String reasonText;

	// Enums have private constructors by default . No reason to change it
	private StatusCodeMdn(String code, String longText) {
		// longText becomes the starting reasonText that the setter and appendReasonText later work
		// on.
		this.code = code;
		this.reasonText = longText;
	}

	public String getCode() {
		return code;
	}

	public String getReasonText() {
		return reasonText;
	}

	/**
	 * The new text replaces the old one for this constant wherever it is used afterwards, not just
	 * for one message.
	 */
	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
	/**
	 * The text is appended after the marker, replacing any details from an earlier call. For
	 * example, "IO Error Occured" plus "disk full" becomes "IO Error Occured; More Details : disk
	 * full". A later call with "retry" gives "IO Error Occured; More Details : retry".
	 */
	public void appendReasonText(String reasonText) {
		String moreDetails = "; More Details : ";
		// indexOf returns -1 when no earlier details were appended, so the whole current text is
		// kept as the base. If reasonText was set to null, this call throws NullPointerException.
		int detailsIndex = this.reasonText.indexOf(moreDetails);
		String baseText = detailsIndex < 0 ? this.reasonText : this.reasonText.substring(0, detailsIndex);
		// A null argument is appended as the word "null" by string concatenation.
		this.reasonText = baseText +moreDetails + reasonText;
	}
}
