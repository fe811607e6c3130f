/*
 * Holds XSRF token settings under the fixed id "xsrf". A UseXSRFToken switch, defaulting to "0",
 * gates the HTTP operation (GET, OPTIONS or HEAD) and the choice, made by UseTargetURL, between
 * the resource URL and a separate token URL.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class XSRFTokenAttribute extends ComplexAttributeImpl {
 
	// XSRF Token
	public static enum XsrfOperation {
		@Label(text="GET")
		GET,
		
		@Label(text="OPTIONS")
		OPTIONS,
		
		@Label(text="HEAD")
		HEAD;
	}
	
	@Parameter(name="UseXSRFToken",label="Use XSRF token", deflt="0")
	private boolean useXSRFToken_;
	
	@Parameter(name="xsrfOperation", label="HTTP Operation",required=true,
			conditions = {@Condition(attribute = "UseXSRFToken", value = "1")})
	private XsrfOperation xsrfOperation_;
	
	/**
	 * The parameter name UseTargetURL differs from the field and getter name useOriginURL.
	 * Conditions refer to the parameter name, as the xsrfURL field shows.
	 */
	@Parameter(name="UseTargetURL", label="Use resource URL from tab 'REST URL'", deflt="0",
			conditions = {@Condition(attribute = "UseXSRFToken", value = "1")})
	private boolean useOriginURL_;
	
	/**
	 * Required only when the switch is on and UseTargetURL is "0". When UseTargetURL is set,
	 * getXsrfUrl may return null.
	 */
	@Parameter(name="xsrfURL",label="XSRF Token URL",required=true, 
			conditions = {@Condition(attribute = "UseTargetURL", value = "0"),
							@Condition(attribute = "UseXSRFToken", value = "1")})
	private String xsrfUrl_;
	
	public XSRFTokenAttribute() {
		super("xsrf");
		setBare(true);
	}

	@Override
	protected String getGroupName() {
		return "XSRF Token";
	}

	public boolean useXSRFToken_(){
		return this.useXSRFToken_;
	}
	
	public XsrfOperation getXsrfOperation(){
		return this.xsrfOperation_;
	}
	
	public boolean useOriginURL(){
		return this.useOriginURL_;
	}
	
	public String getXsrfUrl(){
		return this.xsrfUrl_;
	}
}
