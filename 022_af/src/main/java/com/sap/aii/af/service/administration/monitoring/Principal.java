package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.util.Util;

import java.io.Serializable;

/**
 * A principal identifies a party - a human user, a user account or a component.
 * A principal has a name and an associated type.
 */
public class Principal implements Serializable
{
	private String name_;
	private PrincipalType type_;

	/**
	 * The type text must not contain this character, because valueOf splits at its first
	 * occurrence.
	 */
	private static final char SEPARATOR = ':';


	/** A default principal to use when actual principal is unknown. */
	public static final Principal UNKNOWN = new Principal("unknown",PrincipalType.UNKNOWN);


	/** Creates a new principal. */
	public Principal(String name,PrincipalType type)
	{
		name_ = name;
		type_ = type;
	}


	/** Returns the current principal */
	public static final Principal getCurrentPrincipal()
	{
		return new Principal(Util.getCurrentUser(),PrincipalType.USER);
	}


	/** Returns the name of the principal */
	public String getName()
	{
		return name_;
	}


	/** Returns the type of the principal */
	public PrincipalType getType()
	{
		return type_;
	}


	/** Returns a representation of the principal as a string. */
	public String toString()
	{
		return new StringBuffer().append(type_.toString()).append(SEPARATOR)
				.append(name_).toString();
	}


	/** Returns a principal from its string representation. */
	public static Principal valueOf(String string)
	{
		if (string == null)
			throw new NullPointerException("Argument must not be null");
		// Splits at the first separator, so a name may itself contain ':'; e.g. "USER:a:b" gives
		// the name "a:b".
		int idx = string.indexOf(SEPARATOR);
		if (idx >= 0) {
			return new Principal(string.substring(idx + 1),
					PrincipalType.valueOf(string.substring(0, idx)));
		} else {
			throw new IllegalArgumentException("Argument has an invalid format");
		}
	}
}
