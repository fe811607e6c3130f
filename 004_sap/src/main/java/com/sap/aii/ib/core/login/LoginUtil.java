/*
 * Login helpers. SSO counts as enabled only when the property com.sap.aii.ib.core.sso.enabled
 * reads true, with false as the default.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.prop.api.AIIProperties;

public class LoginUtil {

	public static final String SLT_PROPERTY_NAME = "jnlp.com.sap.aii.ib.slt";
	/**
	 * Returns whether SSO is enabled in properties
	 */
	public static boolean isSSOenabled() {
		return AIIProperties.getInstance().getBooleanProperty("com.sap.aii.ib.core.sso.enabled", false);
	}

}
