/*
 * Serializable holder pairing a remote message payload or a remote fault with its
 * MessageSpecifierImpl. Each constructor fills at most one of the two and leaves the other null;
 * the fixed serialVersionUID keeps the stream form tied to this field layout.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

public final class BeanMessage4 implements Serializable {
	private static final long serialVersionUID = 3019052004L;

	private AbstractTypeRemote messageType = null;
	private MessageSpecifierImpl messageSpecifier = null;
	private FaultExceptionRemote faultException = null;

	public BeanMessage4(MessageSpecifier messageSpecifier) {
		// Casting requires a MessageSpecifierImpl; any other MessageSpecifier throws
		// ClassCastException here and in the other constructors.
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage4(AbstractTypeRemote messageType, MessageSpecifier messageSpecifier) {
		this.messageType = messageType;
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage4(FaultExceptionRemote faultException, MessageSpecifier messageSpecifier) {
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = faultException;
	}

	public AbstractTypeRemote getMessageType() {
		return this.messageType;
	}

	public MessageSpecifierImpl getMessageSpecifier() {
		return this.messageSpecifier;
	}

	public FaultExceptionRemote getFaultException() {
		return this.faultException;
	}
}
