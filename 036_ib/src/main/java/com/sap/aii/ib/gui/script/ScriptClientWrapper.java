package com.sap.aii.ib.gui.script;

/**
 * Simple Client Wrapper.
 */
public class ScriptClientWrapper {
	/**
	 * Plain holder of a server stub and its authentication token. Both fields are public and can
	 * be reassigned.
	 */
	public IScriptServer server;

	public String authToken;

	/**
	 * Constructor
	 * 
	 * @param server
	 *            the RMI reference
	 * @param authToken
	 *            the authentication token
	 */
	public ScriptClientWrapper(IScriptServer server, String authToken) {
		this.server = server;
		this.authToken = authToken;
	}
}
