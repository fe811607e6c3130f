package com.sap.aii.af.sdk.xi.adapter;

import com.sap.aii.af.sdk.xi.adapter.trans.TransformRequest;

import java.io.InputStream;

/**
 * Represents a conversion request
 */
public class ConversionRequest implements TransformRequest {

	Object object;
	String enc;
	int type ;

	/**
	 * The type code 1024 is fixed here for every request and is what getMessageType reports; the
	 * encoding may be null when the one-argument constructor is used.
	 */
	public ConversionRequest(InputStream is, String encoding) {
		object = is;
		enc=encoding;
		type = 1024;
	}
	public ConversionRequest(InputStream is) {
		// Passes a null encoding, so getMessageEncoding returns null for requests built this way.
		this(is, null);
	}

	/**
	 * Returns the message, which is held as a java.io.InputStream.
	 */
	public Object getMessage() {
		return object;
	}

	/**
	 * Returns the encoding of the InputStream
	 */
	public String getMessageEncoding() {
		return enc;
	}

	/**
	 * Returns the type of the object representing the message; always
	 * the input stream type, which means that the message is
	 * represented as an java.io.InputStream.
	 */
	public int getMessageType() {
		return type;
	}
}
