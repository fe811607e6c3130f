package com.sap.aii.ib.client.auth;

/**
 * Thrown by StateManagement for a state transition that is not allowed.
 */
public class IllegalStateTransitionException extends java.lang.Exception {

	/**
	 * Fixed serial version, shared with the other exceptions in this package.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * The state actually recorded, with CLOSED standing in for an unknown key.
	 */
	protected String oldState;

	/**
	 * The state the caller tried to reach.
	 */
	protected String wantedState;

	public IllegalStateTransitionException(String aOldState, String aWantedState) {
		oldState = aOldState;
		wantedState = aWantedState;
	}

	public String getOldState() {
		return oldState;
	}

	public String getWantedState() {
		return wantedState;
	}

}
