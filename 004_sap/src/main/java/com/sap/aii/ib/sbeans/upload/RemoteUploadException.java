/*
 * Upload failure that carries either a localized message, built from a resource-key prefix, or a
 * wrapped cause. The static factory builds the message for a missing source and puts the source
 * into the message arguments.
 */
package com.sap.aii.ib.sbeans.upload;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class RemoteUploadException extends ClientServerException {

	private final static Logger log = Logger.getLogger(RemoteUploadException.class.getName());

    private static final long serialVersionUID = 42L;

	/**
	 * Message keys are formed by appending a suffix such as BEAN_NO_SOURCE to this prefix.
	 */
	static final protected String MSG_PREFIX = "com.sap.aii.ibrep.sbeans.upload.rb_all.";

    public static BabelMessage createMsg_NO_SOURCE(Object source) {
		return new BabelMessage(MSG_PREFIX + "BEAN_NO_SOURCE", new Object[]{source});
    }

	public RemoteUploadException(BabelMessage msg) {
		super(msg);
	}

	public RemoteUploadException(Throwable nested) {
		super(nested);
	}
}
