/*
 * Configuration attribute for HTTP Basic Authentication: a switch plus a user and a password, both
 * declared required and conditioned on UseBasicAuthentication being 1. The password is flagged as
 * a password and as not transportable. The getters return the bound values unchanged.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class AuthenticationAttribute extends ComplexAttributeImpl {

    @Parameter(name = "UseBasicAuthentication", label = "Use Basic Authentication", deflt = "0")
    private boolean basicAuth_;

    @Parameter(name = "HttpUser", label = "User Name", required = true, conditions = { @Condition(attribute = "UseBasicAuthentication", value = "1") })
    private String user_;

    @Parameter(name = "HttpPassword", label = "Password", required = true, transportable = false, isPassword = true, conditions = { @Condition(attribute = "UseBasicAuthentication", value = "1") })
    private String password_;

    public AuthenticationAttribute() {
	// Registered under the name auth and marked bare through the base class.
	super("auth");
	setBare(true);
    }

    @Override
    protected String getGroupName() {
	// The group name specifies the name group where the attribute is shown
	return "Basic Authentication";
    }

    public boolean doBasicAuth() {
	return basicAuth_;
    }

    public String getUser() {
	return user_;
    }

    public String getPassword() {
	return password_;
    }
}
