/*
 * Exception for internal generation failures that passes a message id and its root cause to
 * ProxyGenerationException.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

@SuppressWarnings("serial") 
public class InternalProxyGenException extends ProxyGenerationException {

	public InternalProxyGenException(MessageId messageId, Throwable rootCause) {
		super(messageId, rootCause);
	}

}
