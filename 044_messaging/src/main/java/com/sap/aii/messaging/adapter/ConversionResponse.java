/*
 * Wraps an output stream and an optional encoding as a TransformResponse with the fixed type 2048.
 * The stream can only be supplied at construction, since setMessage always throws a
 * TransformException; getMessage hands back that same stream, and the encoding may be null.
 */
package com.sap.aii.messaging.adapter;

import com.sap.aii.messaging.adapter.trans.TransformException;
import com.sap.aii.messaging.adapter.trans.TransformResponse;

import java.io.OutputStream;

public class ConversionResponse implements
		TransformResponse {
	
	int type;
	String enc;
	Object object;
	
	public ConversionResponse(OutputStream oStream, String enc) {
		this.object = oStream;
		this.enc = enc;

		this.type = 2048;
	}
	public ConversionResponse(OutputStream oStream) {
		this(oStream, null);
	}
	
	public void setMessage(Object message) throws TransformException {
		throw new TransformException ("Messagetype not supported");

	}

	public Object getMessage(int type) {
		Object ret = null;
		switch (this.type) {
		case 2048:
			ret = object;
			break;
		default:
			break;
		}
		return object;
	}

	public String getMessageEncoding() {
		return enc;
	}

}
