package com.sap.aii.af.lib.iv.expose;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/** Finds the integration-visibility handle the B2B add-on binds when it is deployed. */
public final class IntegrationVisibilityHandleFactory {

	public static final String JNDI_NAME = "IntegrationVisibilityHandle";

	private IntegrationVisibilityHandleFactory() {
	}

	/** @throws NamingException if no B2B add-on has bound its handle */
	public static IntegrationVisibilityHandle getntegrationVisibilityHandle() throws NamingException {
		// Each call creates a new initial context and looks the handle up again; nothing is
		// cached.
		return (IntegrationVisibilityHandle) new InitialContext().lookup(JNDI_NAME);
	}
}
