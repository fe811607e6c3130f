/*
 * Serializable holder pairing one message with its MessageSpecifierImpl: a message payload, a
 * fault, or neither. Each constructor sets at most one of payload and fault and leaves the other
 * null.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

public final class BeanMessage implements Serializable {
	private static final long serialVersionUID = 2009092002L;

	private AbstractType messageType = null;

	private MessageSpecifierImpl messageSpecifier = null;

	private FaultException faultException = null;

	public BeanMessage(MessageSpecifier messageSpecifier) {
		// Casting requires a MessageSpecifierImpl; any other MessageSpecifier throws
		// ClassCastException here and in the other constructors.
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage(AbstractType messageType, MessageSpecifier messageSpecifier) {
		this.messageType = messageType;
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage(FaultException faultException,
			MessageSpecifier messageSpecifier) {
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = faultException;
	}

	public AbstractType getMessageType() {
		return this.messageType;
	}

	public MessageSpecifierImpl getMessageSpecifier() {
		return this.messageSpecifier;
	}

	public FaultException getFaultException() {
		return this.faultException;
	}
}
