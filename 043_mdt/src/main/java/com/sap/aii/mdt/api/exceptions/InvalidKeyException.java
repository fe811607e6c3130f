package com.sap.aii.mdt.api.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * InvalidKeyException is thrown, if the supplied key is unknown in the 
 * historical message repository.
 */

public class InvalidKeyException extends OperationFailedException {

	/**
	 * returns a new InvalidKeyException 
	 * @param key
	 */
	public InvalidKeyException(String key) {
		// The key is the single argument of the invalidKeyMessage text, so it appears in the
		// reported message.
		super(new BabelMessage(resourceId + "invalidKeyMessage",new Object[] {key}));
	}

	/**
	 * returns a new InvalidKeyException 
	 *
	 * @param msg the msg
	 */
	public InvalidKeyException(BabelMessage msg) {
		super(msg);
	}
	/**
	 * returns a new InvalidKeyException 
	 *
	 * @param msg the msg
	 * @param e the a nested exception
	 */
	public InvalidKeyException(BabelMessage msg,Exception e) {
		super(msg,e);
	}
	/**
	 * returns a new InvalidKeyException 
	 * @param key
	 * @param e
	 */
	public InvalidKeyException(String key,Exception e) {
		// Same message as the key-only constructor, with the cause attached by the parent.
		super(new BabelMessage(resourceId + "invalidKeyMessage",new Object[] {key}),e);
	}

}
