package com.sap.aii.af.sdk.xi.adapter;

import com.sap.aii.af.sdk.xi.adapter.trans.TransformException;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformResponse;

import java.io.OutputStream;

/**
 * Represents a conversion response
 */
public class ConversionResponse implements TransformResponse {

	int type;
	String enc;
	Object object;

	public ConversionResponse(OutputStream os, String encoding) {
		object = os;
		enc=encoding;
		// The type code 2048 is fixed for every response, so the stream held here is the only
		// message form.
		type = 2048;
	}
	public ConversionResponse(OutputStream os) {
		this(os, null);
	}

	/**
	 * Setting the message is not supported and always fails.
	 */
	public void setMessage(Object message) throws TransformException {
		// Always throws, so the stream given to the constructor can never be replaced.
		throw new TransformException("Messagetype not supported");
	}

	/**
	 * Gets the after transformation message, held as a java.io.OutputStream.
	 */
	public Object getMessage(int messageType) {
		Object ret = null;
		switch (type) {
			case 2048:
				ret = object ;
				break;
		}
		// Returns the stream whatever messageType is passed; the switch result is not used.
		return object ;
	}

	public String getMessageEncoding() {
		return enc;
	}
}
