/*
 * A checked exception whose text is a BabelMessage, so it can be rendered per locale. It also
 * carries an optional assistance message, a separately kept root cause, and a severity limited to
 * INFO, WARNING, ERROR or FATAL. Every public constructor starts from FATAL, fills in message and
 * cause, and ends by calling autolog, which writes the exception and any plain root cause to
 * loggers named AutoLog.created.<class name>. A root cause that is an IBaseException passes on its
 * severity, and in the cause-only constructor its messages as well.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class BaseException extends Exception implements IBaseException {

	static final String RB= "com.sap.aii.utilxi.misc.api.rb_exception." ;
	private static final long serialVersionUID = 42L;



	/**
	 * Set once the AutoLog logger has been configured; static, so shared by all exceptions.
	 */
	private static boolean INITIALIZED_AUTOLOG = false;

	/**
	 * Kept apart from Throwable's cause, which these constructors never set, so getCause() does
	 * not return this value.
	 */
	private Throwable rootCause;
	
	/**
	 * Never null after construction, because setBabelMessage(null) and setMessage both leave a
	 * literal BabelMessage in place.
	 */
	private BabelMessage message;
	
	private Message assistance;

	private boolean wrapBeforeVisualisation;

	private Level severity;
	
	/**
	 * With supressAutolog true nothing is logged; otherwise this matches the no-argument
	 * constructor.
	 */
	BaseException(boolean supressAutolog) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setMessage(null);
		if (!supressAutolog) {
			autolog();
		}
	}

	public BaseException() {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setMessage(null);
		autolog();
	}

	/**
	 * An IBaseException cause passes on its babel message, assistance message and severity; any
	 * other cause passes on its message text. If the text is still empty, the cause's class name
	 * is used, so new BaseException(new NullPointerException()) gets
	 * "java.lang.NullPointerException".
	 */
	public BaseException(Throwable rootCause) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setRootCause(rootCause);
		if (rootCause instanceof IBaseException) {
			setBabelMessage( ((IBaseException)rootCause).getBabelMessage());
			setAssistanceMessage( ((IBaseException)rootCause).getAssistanceMessage());
			setSeverity( ((IBaseException)rootCause).getSeverity());
		}
		else {
			setMessage(rootCause != null ? rootCause.getMessage() : null);
		}
		if ( (getMessage()==null || getMessage().length()<=0 ) 
				&& rootCause != null ) {
			setMessage(rootCause.getClass().getName());
		} 
		autolog();
	}

	public BaseException(String msg) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setMessage(msg);
		autolog();
	}
	
	/**
	 * msg takes precedence over the cause's text; only the severity is taken from an
	 * IBaseException cause.
	 */
	public BaseException(String msg, Throwable rootCause) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setRootCause(rootCause);
		setMessage(msg);
		if (rootCause != null 
				&& rootCause instanceof IBaseException) {
			setSeverity( ((IBaseException)rootCause).getSeverity());
		}
		if ( (getMessage()==null || getMessage().length()<=0 ) 
				&& rootCause != null ) {
			setMessage(rootCause.getClass().getName());
		} 
		autolog();
	}

	public BaseException(BabelMessage babelMessage) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setBabelMessage(babelMessage);
		autolog();
	}

	public BaseException(Level severity, BabelMessage babelMessage) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setBabelMessage(babelMessage);
		setSeverity(severity);
		autolog();
	}

	public BaseException(Level severity, BabelMessage babelMessage, 
			BabelMessage assistanceMessage) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setBabelMessage(babelMessage);
		setAssistanceMessage(assistanceMessage);
		setSeverity(severity);
		autolog();
	}

	public BaseException(BabelMessage babelMessage, Throwable rootCause) {
		this.severity = Level.FATAL;
		this.wrapBeforeVisualisation = false;
		setRootCause(rootCause);
		setBabelMessage(babelMessage);
		if (rootCause != null && rootCause instanceof IBaseException) {
			setSeverity( ((IBaseException)rootCause).getSeverity());
		}
		autolog();
	}

	/**
	 * Runs inside the BaseException constructor, so an override in a subclass executes before that
	 * subclass's own field initializers and constructor body.
	 */
	protected void autolog() {
		autolog(this);
	}

	
	/**
	 * First logs a root cause that is not an IBaseException under its own class name, with its
	 * message at DEBUG and its stack trace at FINE; an IBaseException cause is not logged here.
	 * Then the exception itself is logged the same way, passing the BabelMessage object for
	 * IBaseExceptions. Any Exception thrown while logging is caught and reported as an error on a
	 * logger named after the exception class.
	 */
	protected static void autolog(Throwable exception) {

		try {
			if (!INITIALIZED_AUTOLOG) {
				com.sap.aii.utilxi.log.api.Logger autologger = com.sap.aii.utilxi.log.api.Logger.getLogger("AutoLog");
				autologger.setUseParentHandlers(false);
				INITIALIZED_AUTOLOG = true;
			}

			if (exception instanceof IBaseException) {
				Throwable iBaseExceptionRootcause = ((IBaseException) exception).getRootCause();
				if (iBaseExceptionRootcause != null
						&& !(iBaseExceptionRootcause instanceof IBaseException)) {
					com.sap.aii.utilxi.log.api.Logger rootcauseLogger= com.sap.aii.utilxi.log.api.Logger.getLogger(
						"AutoLog.created." + iBaseExceptionRootcause.getClass().getName());

					rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
					rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
				}
			}

			com.sap.aii.utilxi.log.api.Logger logger = com.sap.aii.utilxi.log.api.Logger.getLogger(
						"AutoLog.created." + exception.getClass().getName());

			if (exception instanceof IBaseException) {
				logger.log(Level.DEBUG, ((IBaseException)exception).getBabelMessage());
			} else {
				logger.log(Level.DEBUG, exception.getMessage());
			}
			logger.log(Level.FINE, getStackTrace(exception));
		} catch (Exception e) {
			com.sap.aii.utilxi.log.api.Logger throwLogger =
				com.sap.aii.utilxi.log.api.Logger.getLogger(exception.getClass().getName());
			throwLogger.error("Internal error: The auto logging of the BaseException "
				+ exception.getClass().getName() + " failed.", e);
		}
	}

	public Level getSeverity() {
		return this.severity;
	}

	/**
	 * Null and any other level are ignored, keeping the current severity, which starts as FATAL.
	 */
	public void setSeverity(Level level) {
		if (level != null &&
			 (level.equals(Level.INFO) ||
		     level.equals(Level.WARNING) ||
		     level.equals(Level.ERROR) ||
		     level.equals(Level.FATAL)))
		     { this.severity = level; }
	}

	public void setWrapBeforeVisualisation(boolean wrapBeforeVisualisation) {
		this.wrapBeforeVisualisation = wrapBeforeVisualisation;
	}

	public boolean getWrapBeforeVisualisation() {
		return wrapBeforeVisualisation;
	}

	/**
	 * Returns the resource ID for bundle-based messages, or the runtime class name after
	 * setMessage.
	 */
	public String getErrorCode() {
		return message.getMessageId();
	}

	public void setRootCause(Throwable rootCause) {
		this.rootCause = rootCause;
	}

	public Throwable getRootCause() {
		return rootCause;
	}

	public void setBabelMessage(BabelMessage bm) { 
		if (bm != null) {
			message = bm;
		}
		else {
			setMessage((String)null);
		}
	}

	public BabelMessage getBabelMessage() {
		return message;
	}

	public void setAssistanceMessage(Message am) {
		assistance = am;
	}

	public Message getAssistanceMessage() {
		return assistance;
	}

	/**
	 * Replaces any bundle-based message with literal text and sets messageId to the runtime class
	 * name, which getErrorCode then returns.
	 */
	public void setMessage(String text) {
		message = BabelMessage.createFromString(text);
		message.setMessageId(this.getClass().getName());
	}

	/**
	 * Overrides Throwable.getMessage, so stack traces and toString show the BabelMessage text in
	 * the getLocale() locale.
	 */
	public String getMessage() {
		return getMessage(null);
	}

	public String getMessage(Locale loc) {
		return message.toString(loc);
	}

	/**
	 * Freezes this message and, recursively, an IBaseException root cause, so their text no longer
	 * follows later locale changes.
	 */
	public void finallyLocalize(Locale locl) {
		message.finallyLocalize(locl);
		
		if (this.getRootCause() instanceof IBaseException) {
			((IBaseException)this.getRootCause()).finallyLocalize(locl);
		}
		
	}

	/**
	 * Captures printStackTrace output as a string; a null throwable gives null.
	 */
	private static String getStackTrace(Throwable e) {
		if (e == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

}
