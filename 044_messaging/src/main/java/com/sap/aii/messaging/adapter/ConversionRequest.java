/*
 * Wraps an input stream and an optional encoding as a TransformRequest with the fixed message type
 * 1024; the one-argument constructor leaves the encoding null.
 */
package com.sap.aii.messaging.adapter;

import com.sap.aii.messaging.adapter.trans.TransformRequest;

import java.io.InputStream;

public class ConversionRequest implements
		TransformRequest {

	Object object;
	String enc;
	int type;
	
	public ConversionRequest(InputStream iStream, String enc) {
		this.object = iStream;
		this.enc = enc;
		this.type = 1024;
	}
	public ConversionRequest (InputStream iStream) {
		this (iStream, null);
	}
	
	public Object getMessage() {
		return object;
	}

	public String getMessageEncoding() {
		return enc;
	}

	public int getMessageType() {
		return type;
	}
}
