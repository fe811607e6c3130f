/*
 * Holds outbound proxy settings under the fixed id "proxy". A UseProxy switch, defaulting to "0",
 * gates host, port and the optional credentials through their conditions, and the getters read the
 * fields back unchanged, except for the password, which maps null to "".
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class ProxyAttribute extends ComplexAttributeImpl {

	@Parameter(name="UseProxy", label="Use Proxy", deflt="0")
	private boolean useProxy_;
	/**
	 * passwordReference matches the name of the ProxyPassword parameter below, so the two strings
	 * must stay equal.
	 */
	@Parameter(name="ProxyHost", label="Proxy Host", passwordReference="ProxyPassword", required=true,
			conditions = {@Condition(attribute = "UseProxy", value = "1")})
	private String proxyHost_;
	@Parameter(name="ProxyPort", label="Proxy Port", required=true,
			conditions = {@Condition(attribute = "UseProxy", value = "1")})
	private int proxyPort_;
	@Parameter(name="ProxyUser", label="Proxy Username", required=false, 
			conditions = {@Condition(attribute = "UseProxy", value = "1")})
	private String proxyUser_;
	@Parameter(name="ProxyPassword", label="Proxy Password", required=false, isPassword=true, transportable=false,
			conditions = {@Condition(attribute = "UseProxy", value = "1")})
	private String proxyPass_;

	/**
	 * Uses a fixed id and setBare(true), like the timeout and XSRF attributes.
	 */
	public ProxyAttribute() {
		super("proxy");
		setBare(true);
	}

	@Override
	protected String getGroupName() {
		return "Proxy";
	}
	
	public boolean useProxy() { 
		return useProxy_; 
	}
	
	public String proxyHost() { 
		return proxyHost_; 
	}
	
	public int proxyPort() {
		return proxyPort_; 
	}
	
	public String proxyUser() { 
		return proxyUser_; 
	}
	
	/**
	 * Maps null to "", so callers can use the result without a null check.
	 */
	public String proxyPass() { 
		return proxyPass_ == null ? "" : proxyPass_; 
	}

	/**
	 * Decided by the username alone: null or "" gives false, and no password is needed. For
	 * example, user "u" with no password gives true.
	 */
	public boolean useAuthentication() { 
		return proxyUser_ != null && !proxyUser_.isEmpty(); 
	}
}
