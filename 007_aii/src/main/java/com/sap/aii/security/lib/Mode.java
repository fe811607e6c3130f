package com.sap.aii.security.lib;

/**
 * The Class Mode.
 */
public class Mode {

	private static final String _SERVER = "SERVER";
	private static final String _CLIENT = "CLIENT";

	/** The Constant SERVER. */
	public static final Mode SERVER = new Mode(_SERVER);
	
	/** The Constant CLIENT. */
	public static final Mode CLIENT = new Mode(_CLIENT);

	/*
	 * Implementation
	 */

	/** The value. */
	private String value = null;

	/**
	 * Instantiates a new mode.
	 *
	 * @param value the value
	 */
	protected Mode(String value) {
		// Instances are compared by identity; only SERVER and CLIENT exist unless a subclass
		// creates more.
		this.value = value;
	}

	/* (non-Javadoc)
 * @see java.lang.Object#toString()
 */
@Override
public String toString() {
		return value;
	}

}
