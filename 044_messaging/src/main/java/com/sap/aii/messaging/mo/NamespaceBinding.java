package com.sap.aii.messaging.mo;

import java.io.Serializable;

/**
 * A NamespaceBinding associates a namespace URI with a single prefix.
 */
public class NamespaceBinding implements Serializable {

	/**
	 * Namespace prefix or empty string.
	 */
	String nsprefix;
	
	/**
	 * Namespace URI or empty string.
	 */
	String nsuri;
	
	
	/**
	 * Create a namespace binding for the given prefix -> uri pair.
	 */
	public NamespaceBinding(String prefix, String uri) {
		// Either value may be empty. The empty prefix stands for the default namespace.
		this.nsprefix = prefix;
		this.nsuri = uri;
	}
	
	/**
	 * Get namespace prefix.
	 */
	public String getPrefix() {
		return nsprefix;
	}
	
	/**
	 * Get namespace URI.
	 */
	public String getURI() {
		return nsuri;
	}
	
}
