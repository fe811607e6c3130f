/*
 * Signals system errors in JPR inbound processing as a SystemFaultException. Its constructors are
 * package-private, so only this package creates it, and createMsg_NO_REGISTRY supplies the text
 * that lookupInterface throws when no registry is available.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception in XMI inbound processing.
 */
public class XmlInboundException extends SystemFaultException {

    private final static long serialVersionUID = 2009092002L;

	XmlInboundException() {
		super();
	}
	
	XmlInboundException(Throwable rootCause) {
		super(rootCause);
	}
	
	XmlInboundException(String msg) {
		super(msg);
	}
	
	XmlInboundException(String msg, Throwable ex) {
		super(msg, ex);
	}
	
	XmlInboundException(BabelMessage babelMsg) {
		super(babelMsg);
	}
	
	XmlInboundException(BabelMessage babelMsg, Throwable ex) {
		super(babelMsg, ex);
	}
	
	static String createMsg_NO_REGISTRY() {
		return "No registry specified";
	}
	
}
