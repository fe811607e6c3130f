/*
 * Serializable holder pairing a remote payload, a raw proxy body string, or a remote fault with
 * its MessageSpecifierImpl. Each constructor fills at most one of these three and leaves the rest
 * null.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization uses the value computed from the class
 * structure.
 */
public final class BeanMessage5 implements Serializable {
	private AbstractTypeRemote messageType = null;
	private MessageSpecifierImpl messageSpecifier = null;
	private FaultExceptionRemote faultException = null;
	private String proxyBody = null;

	public BeanMessage5(MessageSpecifier messageSpecifier) {
		// Casting requires a MessageSpecifierImpl; any other MessageSpecifier throws
		// ClassCastException here and in the other constructors.
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage5(AbstractTypeRemote messageType, MessageSpecifier messageSpecifier) {
		this.messageType = messageType;
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage5(String proxyBody, MessageSpecifier messageSpecifier) {
		// Body-only form; getMessageType and getFaultException both return null for it.
		this.proxyBody = proxyBody;
		this.messageSpecifier = (MessageSpecifierImpl) messageSpecifier;
		this.faultException = null;
	}

	public BeanMessage5(FaultExceptionRemote faultException, MessageSpecifier messageSpecifier) {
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

	public String getProxyBody() {
		return this.proxyBody;
	}
}
