package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 *
 * This class represents a bubble in the chain that will store a message in a
 * persistent store. It can be configured for storage through the static
 * file-based configuration, or dynamically once runtime.
 * 
 * If there is an error storing the message, a {@link BubbleException } is
 * passed to the registered exception handler, which can shunt the context in a
 * different direction. If no handler is registered, the error is thrown to
 * the caller and the message is not passed on to the successor.
 * 
 */

public class StoreBubble extends BaseBubble {

	/** This is the actual persistent storage system's handler. */
	private MessageStoreHandle storage;

	// A bubble exception handler used to handle any exceptions thrown when storing
	// the message.
	private BubbleExceptionHandler exhandler;
	// The next bubble in this bubble's successor chain.
	private Bubble successor;

	/**
	 * The StoreBubble class will attempt to store the MessageContext to the storage
	 * subsystem. It will attempt this on every incoming message, even if the
	 * message has been stored at some previous StoreBubble in the handler chain.
	 * (One ramification of this is that the same message may have more than one
	 * possible list of extension values, and non-matching portions of these lists
	 * are simply not attempted to be stored.)
	 * 
	 * When the MessageContext is returned from the database, this should reflect
	 * the exact message context at the time of storage.
	 */
	public MessageContext onMessage(MessageContext inmc) throws BubbleException {
		// Store the message context in the database.
		try {
			// The returned ID is discarded. Only BubbleException is caught here, so any other
			// exception from the store reaches the caller.
			storage.store(inmc);
		} catch (BubbleException e) {
			// Without a handler, the failure is thrown to the caller and the unstored context does
			// not go on to the successor.
			if (exhandler != null) {
				// A handler's result replaces the rest of the chain, so the successor is not
				// called for this message.
				return exhandler.process(inmc, e);
			}
			throw e;
		}
		// Call the successor's processing if one exists.
		return successor != null ? successor.onMessage(inmc) : null;
	}

	public void setStoreHandle(MessageStoreHandle stor) {
		this.storage = stor;
	}

	public MessageStoreHandle getStoreHandle() {
		return storage;
	}

	public void setSuccessor(Bubble successor) {
		this.successor = successor;
	}

	public Bubble getSuccessor() {
		return successor;
	}

	public void setExceptionHandler(BubbleExceptionHandler exhandler) {
		this.exhandler = exhandler;
	}

	public BubbleExceptionHandler getExceptionHandler() {
		return exhandler;
	}
}
