package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.adapter.Log;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.BubbleExceptionHandler;
import com.sap.aii.af.sdk.xi.srt.StatusReporter;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.MessageClass;

/**
 * This exception handler is a generic exception handler.
 * It turns the message of the context into a system error
 * message carrying the stack trace of the exception.
 * <p>
 */
public class XMBGenericExceptionHandler implements BubbleExceptionHandler {

	/**
	 * Name of the attribute set on the message context.
	 * This indicates that an error has occured.
	 */
	public static String errorSet = "ERROR";

	/**
	 * Contains the name of the category of exception.
	 */
	private String errorCategory;

	/**
	 * Contains the area of exception.
	 */
	private String errorArea;

	/**
	 * Contains the error code.
	 */
	private String errorCode;

	/**
	 * Status reporter in which information has to
	 * be set.
	 */
	private StatusReporter statusReporter;

	/**
	 * Log to be used.
	 */
	private Log log;

	/**
	 * Constructor which needs an error category, area and code.
	 */
	public XMBGenericExceptionHandler(
		StatusReporter statusReporter,
		Log log,
		String errorCategory,
		String errorArea,
		String errorCode) {
		this.errorCategory = errorCategory;
		this.errorArea = errorArea;
		this.errorCode = errorCode;
		this.statusReporter = statusReporter;
		this.log = log;
	}

	public MessageContext process(
		MessageContext inmc,
		BubbleException ex)
		throws BubbleException {

		// Report error
		statusReporter.report(1, ex.getMessage());

		// Set error attribute
		inmc.setAttribute(errorSet, new Boolean(true), 0);

		// Clear attachments, body items and attributes.
		com.sap.aii.af.sdk.xi.mo.Message message = inmc.getMessage();
		message.clearAttachments();
		message.clearBodyItems();
		// Attributes are cleared only in scope 1; the ERROR attribute set just above is in scope 0
		// and is kept.
		inmc.clearAttributes(1);

		//Get a new messageId for the error.
		com.sap.guid.IGUID newMessageId =
			com.sap.aii.af.sdk.xi.util.GUIDFactory.getInstance().createGUID();

		// Set status
		XMBMessageOperator.setMessageId(message, newMessageId);
		XMBMessageOperator.setAckStatus(message, AckStatus.ERROR);
		// The error is marked transient and sent as a system error.
		XMBMessageOperator.setAckCategory(message, AckCategory.TRANSIENT);
		XMBMessageOperator.setMessageClass(
			message,
			MessageClass.SYSTEM_ERROR);

		String stackTrace = XMBGenericExceptionHandler.getStackTrace(ex);

		if (log != null) {
			log.logKey("3840_E_YLOG", new Object[]{stackTrace});
		}

		// Set error header and return
		XMBWebServiceExtension.setXMBErrorHeader(
			message,
			errorCategory,
			errorArea,
			errorCode,
			stackTrace);

		return inmc;
	}

	/**
	 * Returns stack trace as a string.
	 */
	public static String getStackTrace(Exception e) {
		// The PrintWriter must be flushed before the StringWriter is read, otherwise buffered
		// trace text would be missing.
		java.io.StringWriter writer = new java.io.StringWriter();
		java.io.PrintWriter printWriter = new java.io.PrintWriter(writer);
		e.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}
}
