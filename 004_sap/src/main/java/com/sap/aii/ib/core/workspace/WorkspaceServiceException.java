package com.sap.aii.ib.core.workspace;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Every constructor sets the severity after super, and FATAL is used when none is given.
 */
public class WorkspaceServiceException extends ClientServerException {

	private static final long serialVersionUID = 42;
	
	/**
	 * Constructor.<br>
	 * Creates an Exception with the given BabelMessage message and severity FATAL.<br>
	 * 
	 * @param babelMsg the Cause of the Exception.
	 */
	public WorkspaceServiceException(BabelMessage babelMsg) {
		super(babelMsg);
		setSeverity(Level.FATAL);
	}

	/**
	 * Constructor.<br>
	 * Creates an Exception with the given BabelMessage message and the given severity.<br>
	 * 
	 * @param babelMsg the Cause of the Exception.
	 * @param severity <br>
	 */
	public WorkspaceServiceException(BabelMessage babelMsg, Level severity) {
		// The severity given replaces the one set by the superclass constructor.
		super(babelMsg);
		setSeverity(severity);
	}

	/**
	 * Constructor.<br>
	 * Creates a WorkspaceServiceException with the given Throwable as detail and severity FATAL.<br>
	 * 
	 * @param th the Exception that indicates the Cause of the Exception.
	 */
	public WorkspaceServiceException(Throwable th) {
		super(th);
		setSeverity(Level.FATAL);
	}

	/**
	 * Constructor.<br>
	 * Creates an WorkspaceServiceException with the given Throwable as detail and the given severity.<br>
	 * 
	 * @param th the Exception that indicates the Cause of the Exception.
	 * @param severity
	 */
	public WorkspaceServiceException(Throwable th, Level severity) {
		super(th);
		setSeverity(severity);
	}

	/**
	 * Constructor.<br>
	 * Creates an Exception with the given BabelMessage message and the given Exception as detail.<br>
	 * And severity FATAL.<br>
	 * 
	 * @param babelMsg the Cause of the Exception.
	 * @param detail the detailled Exception that lead to this Exception.
	 */
	public WorkspaceServiceException(BabelMessage babelMsg, Exception detail) {
		super(babelMsg, detail);
		setSeverity(Level.FATAL);
	}
}
