package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/** Base Class for all exceptions that signal that an exceptional
 * condition has occured at persisting resources.
 * 
 */ 
public class PersistenceException extends BaseException {
	
	/**
	 * All constructors pass straight to BaseException; callers here mostly wrap an underlying
	 * cause.
	 */
	public PersistenceException() {
		super();
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */ 
	public PersistenceException(Throwable rootCause) {
		// Used to wrap IO, parse and UnsupportedOperationException failures so that callers only
		// need to catch one type.
		super(rootCause);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */ 
	public PersistenceException(String message) {
		super(message);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */ 
	public PersistenceException(String message, Throwable rootCause) {
		super(message, rootCause);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */ 
	public PersistenceException(BabelMessage babelMessage) {
		super(babelMessage);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */ 
	public PersistenceException(Level severity ,BabelMessage babelMessage) {
		super(severity, babelMessage);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */
	public PersistenceException(Level severity, 
			BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}
	
	/** Constructor that supports Exception Handling
	 * 
	 */
	public PersistenceException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}
}
