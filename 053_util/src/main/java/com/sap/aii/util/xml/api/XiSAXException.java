/*
 * Carries BaseException features such as babel messages, error codes, severity and localization
 * inside a SAXException, so they can pass through SAX callbacks. Each public constructor stores a
 * private BaseSAXException as the SAXException's embedded exception. Every IBaseException method,
 * getMessage included, reads or writes that embedded object through getBase.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.IBaseException;
import com.sap.aii.util.misc.api.Message;

import java.util.Locale;

import org.xml.sax.SAXException;

public class XiSAXException extends SAXException implements IBaseException {

	XiSAXException() {
		super("");
	}

	public XiSAXException(String mess) {
		// The text goes both to SAXException and to the embedded base, and getMessage() reads it
		// from the base.
		super(mess, new BaseSAXException(mess));
	}

	public XiSAXException(Exception e) {
		super(new BaseSAXException(e));
	}

	public XiSAXException(String mess, Exception e) {
		super(mess, new BaseSAXException(mess, e));
	}

	public XiSAXException(BabelMessage mess) {
		// SAXException gets no text of its own here; the message comes from the embedded base
		// built from the BabelMessage.
		super(new BaseSAXException(mess));
	}

	/**
	 * Casts the embedded exception, which each public constructor sets to a BaseSAXException.
	 */
	private BaseException getBase() {
		return (BaseException) getException();
	}

	public void setRootCause(Throwable rootCause) {
		getBase().setRootCause(rootCause);
	}
	public Throwable getRootCause() {
		return getBase().getRootCause();
	}

	public void setMessage(String message) {
		getBase().setMessage(message);
	}
	public void setBabelMessage(BabelMessage babelMessage) {
		getBase().setBabelMessage(babelMessage);
	}
	public void setAssistanceMessage(Message babelMessage) {
		getBase().setAssistanceMessage(babelMessage);
	}
	public BabelMessage getBabelMessage() {
		return getBase().getBabelMessage();
	}
	public Message getAssistanceMessage() {
		return getBase().getAssistanceMessage();
	}
	public void finallyLocalize(Locale loc) {
		getBase().finallyLocalize(loc);
	}
	public String getMessage(Locale loc) {
		return getBase().getMessage(loc);
	}
	public String getMessage() {
		return getBase().getMessage();
	}
	public String getErrorCode() {
		return getBase().getErrorCode();
	}
	public Level getSeverity() {
		return getBase().getSeverity();
	}

	public boolean getWrapBeforeVisualisation() {
		return getBase().getWrapBeforeVisualisation();
	}

	/**
	 * Subclass of BaseException whose constructors only forward their arguments to BaseException.
	 */
	private static class BaseSAXException extends BaseException {
		BaseSAXException(String mess) {
			super(mess);
		}

		BaseSAXException(Exception e) {
			super(e);
		}

		BaseSAXException(String mess, Exception e) {
			super(mess, e);
		}

		BaseSAXException(BabelMessage mess) {
			super(mess);
		}
	}
}
