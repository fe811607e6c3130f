package com.sap.aii.upload.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * Represents an upload exception.
*/
public class UploadException extends BaseException {
	private static final long serialVersionUID = 42L;
	private static final String MSG_PREFIX = "com.sap.aii.upload.api.rb_UploadException.";

	/**
	 * Constructor.
	 * @param mess string representation of the exception
	 */
	public UploadException(String mess) {
		super(mess);
	}
	
	/**
	 * Constructor.
	 * @param mess string representation of the exception
	 * @param t original exception
	 */
	public UploadException(String mess, Throwable t) {
		super(mess, t);
	}

	/**
	 * Constructor.
	 * @param mess babel message
	 */
	public UploadException(BabelMessage mess) {
		super(mess);
	}

	/**
	 * Constructor.
	 * @param mess babel message
	 * @param t original exception
	 */
	public UploadException(BabelMessage mess, Throwable t) {
		super(mess, t);
	}

	/**
	 * Constructor.
	 * @param t original exception
	 */
	public UploadException(Throwable t) {
		// Used when only a cause is known; the message is a fixed resource key built from the
		// prefix, so every such exception shows the same text.
		super(new BabelMessage( MSG_PREFIX + "UPLOAD" ), t);
	}

}
