/*
 * Base class for message transformers: a caller passes a configuration to init, which stores it in
 * transformConfig, then calls service for each request and response pair, and destroy clears the
 * configuration again; here service does nothing and isActive always reports true, so subclasses
 * override what they need.
 */
package com.sap.aii.af.sdk.xi.adapter.trans;

public abstract class Transform {

	/**
	 * Each message type code is a distinct single bit, from 0x01 up to 0x800, so codes can be
	 * combined and tested with bitwise operators.
	 */
	public final static int MT_STREAM = 0x01;

	public final static int MT_TransportMessage = 0x02;

	public final static int MT_Message = 0x04;

	public final static int MT_XMBMessage = 0x08;

	public final static int MT_JMSMessage = 0x10;

	public final static int MT_JMSTextMessage = 0x20;

	public final static int MT_JMSBytesMessage = 0x40;

	public final static int MT_JMSObjectMessage = 0x80;

	public final static int MT_JMSStreamMessage = 0x100;

	public final static int MT_JMSMapMessage = 0x200;

	public final static int MT_InputStream = 0x400;

	public final static int MT_OutputStream = 0x800;

	protected TransformConfig transformConfig = null;

	public Transform() {
		super();
	}

	/**
	 * Tells whether this transformer is able to serve.
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * Stores the configuration
	 */
	public void init(TransformConfig transformConfig)
			throws TransformException {
		this.transformConfig = transformConfig;
	}

	/**
	 * Main Service Method
	 */
	public void service(TransformRequest request, TransformResponse response)
			throws TransformException {

	}

	/**
	 * Releases the configuration
	 */
	public void destroy() {
		this.transformConfig = null;
	}
}
