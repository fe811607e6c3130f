package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * <b>XsdException</b> is a Xsd specific exception.
 * 
 */
public class XsdException extends BaseException {


	/**
	 * Shares the package-wide serialization version used by the XSD node classes.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Constructs an <code>XsdException</code> without a detail message.
	 */
	public XsdException() {
		super();
	}


	/**
	 * Constructs an <code>XsdException</code> with a detail message.
	 * 
	 * @param message A <code>String</code> contains the detail message.
	 */
	public XsdException(String message) {
		super(message);
	}
	
	/**
	 * Constructs an <code>XsdException</code> with a detail message
	 * given as a <code>BabelMessage</code>.
	 * 
	 * @param message A <code>BabelMessage</code> contains the detail message.
	 */
	
	public XsdException(BabelMessage message) {
		// A BabelMessage carries a resource key with its arguments instead of final text, as
		// setForm in XsdElement uses.
		super(message);
	}
	
	/**
	 * Constructs an <code>XsdException</code> with an embedded
	 * root cause exception.
	 * 
	 * @param rootCause An <code>Throwable</code> is the embedded root-cause exception.
	 */
	public XsdException(Throwable rootCause) {
		super(rootCause);
	}
}
