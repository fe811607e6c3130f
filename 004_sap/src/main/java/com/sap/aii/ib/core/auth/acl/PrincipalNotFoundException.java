package com.sap.aii.ib.core.auth.acl;

/**
 * Thrown when a principal with a specified name could not be found.
 */
public class PrincipalNotFoundException extends ACLException {
	private static final long serialVersionUID = 420L;

	/**
	 * Name of the principal not found
	 */
	private String principalName;

	/**
	 * Standard constructor of a PrincipalNotFoundException for a given
	 * principalName
	 */
	public PrincipalNotFoundException(String principalName, Throwable rootCause) {
		// Only this constructor stores principalName; the single-argument one leaves the field
		// null.
		super(Rb_all.getERROR_PRINCIPAL_NOT_FOUND(principalName), rootCause);
		this.principalName = principalName;
	}

	/**
	 * Creates a PrincipalNotFoundException for the given name of a Principal.
	 * @param principalName principal name
	 */
	public PrincipalNotFoundException(String principalName) {
		// principalName stays null here; only the message text carries the name.
		super(Rb_all.getERROR_PRINCIPAL_NOT_FOUND(principalName));
	}
}
