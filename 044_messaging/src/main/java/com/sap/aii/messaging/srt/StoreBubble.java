package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * A simple implementation of <code>StoreBubble</code>.
 */
public class StoreBubble extends BaseBubble {

	/**
	 * The <code>MessageStoreHandle</code>.
	 */
	private MessageStoreHandle storage;

	/**
	 * The <code>BubbleExceptionHandler</code>.
	 */
	private BubbleExceptionHandler exhandler;

	/**
	 * The successor <code>Bubble</code>.
	 */
	private Bubble successor;

	/**
	 * Process the <code>MessageContext</code> of a message.
	 *
	 * @param inmc
	 * 			The <code>MessageContext</code> of an incoming message.
	 * @return	 The <code>MessageContext</code> of an outgoing message.
	 */
	public MessageContext onMessage(MessageContext inmc) throws BubbleException {
		// A store failure is handed to the exception handler, whose result replaces the chain's
		// result and skips the successor; without a handler the failure is thrown to the caller.
		try {
			storage.store(inmc);
		} catch (BubbleException e) {
			if (exhandler != null) {
				return exhandler.process(inmc, e);
			}
			throw e;
		}
		// Only a stored message goes on to the successor; with no successor the result is null.
		return (successor != null ? successor.onMessage(inmc) : null);
	}

	/**
	 * Set the <code>storage</code>.
	 *
	 * @param storage		The <code>MessageStoreHandle</code>.
	 */
	public void setStoreHandle(MessageStoreHandle storage) {
		this.storage = storage;
	}

	/**
	 * Get the <code>storage</code>.
	 *
	 * @return				The <code>MessageStoreHandle</code>.
	 */
	public MessageStoreHandle getStoreHandle() {
		return storage;
	}

	/**
	 * Set the successor of this <code>Bubble</code>.
	 *
	 * @param successor			The successor <code>Bubble</code>.
	 */
	public void setSuccessor(Bubble successor) {
		this.successor = successor;
	}

	/**
	 * Get the successor of this <code>Bubble</code>.
	 *
	 * @return					The successor <code>Bubble</code>.
	 */
	public Bubble getSuccessor() {
		return successor;
	}

	/**
	 * Set the <code>BubbleExceptionHandler</code>.
	 *
	 * @param exhandler			The <code>BubbleExceptionHandler</code>.
	 */
	public void setExceptionHandler(BubbleExceptionHandler exhandler) {
		this.exhandler = exhandler;
	}

	/**
	 * Get the <code>BubbleExceptionHandler</code>.
	 *
	 * @return					The <code>BubbleExceptionHandler</code>.
	 */
	public BubbleExceptionHandler getExceptionHandler() {
		return exhandler;
	}

}
