/*
 * Turns a throwable into a serializable snapshot holding its class name, error code, message text
 * or BabelMessage, severity, wrap flag and stack trace. The public constructor takes these from an
 * IBaseException's getters. For any other throwable it uses the class name as the error code, and
 * also as the message when getMessage() is null or empty. getMessage() returns the BabelMessage
 * text when one was captured and the plain string otherwise. The package-private constructor sets
 * the fields directly and leaves babelMessage null.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.io.Serializable;
import java.util.Locale;

public class ServerExceptionInfo implements Serializable {

	private static final long serialVersionUID = 42;

	private boolean wrapBeforeVisualisation = false;
	/**
	 * ERROR stays as the severity for every throwable that is not an IBaseException.
	 */
	private Level severity = Level.ERROR;

	private BabelMessage babelMessage = null;
	private String message = null;
	private String messageId;
	private StackTraceElement[] stackTrace;
	private String exceptionName;

	public ServerExceptionInfo(Throwable throwable) {
		exceptionName = throwable.getClass().getName().toString();

		if (throwable instanceof IBaseException) {
			wrapBeforeVisualisation = ((IBaseException) throwable).getWrapBeforeVisualisation(); 
			severity = ((IBaseException) throwable).getSeverity();
			messageId = ((IBaseException) throwable).getErrorCode();
			// message stays null on this path, so if the BabelMessage is also null, both
			// getMessage variants return null.
			babelMessage = ((IBaseException) throwable).getBabelMessage();
		} else {
			// Example: a NullPointerException with no message gets
			// "java.lang.NullPointerException" as both messageId and message.
			messageId = exceptionName;
			message = throwable.getMessage();
			if (message == null || message.length() <= 0) {
				message = exceptionName;
			}
		}
		stackTrace = throwable.getStackTrace();
	}

	/*package*/ ServerExceptionInfo(String exceptionName, String message, String messageId, Level severity,
				StackTraceElement[] stackTrace) {
		this.exceptionName = exceptionName;
		this.message = message;
		this.messageId = messageId;
		this.severity = severity;
		this.stackTrace = stackTrace;
	}

	public String getErrorCode() {
		return messageId;
	}

	public String getMessage() {
		if (babelMessage != null) {
			return babelMessage.toString();
		} else {
			return message;
		}
	}
	
	public BabelMessage getBabelMessage() {
		return babelMessage;
	}
	
	public String getMessage(Locale locale) {
		if (babelMessage != null) {
			return babelMessage.toString(locale);
		} else { 
			return message; 
		}
	}

	public Level getSeverity() {
		return severity;
	}

	public boolean getWrapBeforeVisualisation() {
		return wrapBeforeVisualisation;
	}

	public StackTraceElement[] getStackTrace() {
		return stackTrace;
	}

	public String getExceptionName() {
		return exceptionName;
	}

	@Override
    public String toString(){
		return "message: " + getMessage() + "; error code: " + getErrorCode() + "\n" +
				"exception name: " + getExceptionName() + "; wrapBeforeVisualisation: " +
				getWrapBeforeVisualisation() + "\nseverity: " + getSeverity() + "\nstackTrace: " +
                getStackTrace();
	}
}
