/*
 * Type-safe enumeration of four principal types named USER, SCHEDULE, WSUSER and UNKNOWN. The text
 * of each constant is what toString returns and what valueOf accepts, so a principal's type can be
 * written as text and read back. readResolve applies the same mapping to deserialized objects so
 * that identity comparisons still hold.
 */
package com.sap.aii.af.service.administration.monitoring;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class PrincipalType implements Serializable
{
	// the strings representing the PrincipalTypes
	private static final String _USER_TEXT = "USER";
	private static final String _SCHEDULE_TEXT = "SCHEDULE";
	private static final String _WSUSER_TEXT = "WSUSER";
	private static final String _UNKNOWN_TEXT = "UNKNOWN";

	public static final PrincipalType USER = new PrincipalType(_USER_TEXT);
	public static final PrincipalType SCHEDULE = new PrincipalType(
			_SCHEDULE_TEXT);
	public static final PrincipalType WSUSER = new PrincipalType(_WSUSER_TEXT);
	public static final PrincipalType UNKNOWN = new PrincipalType(
			_UNKNOWN_TEXT);

	// the string representation of this object
	private String type_;


	/**
	 * Creates a new principal type with the given string representation.
	 */
	protected PrincipalType(String type)
	{
		this.type_ = type;		
	}


	public String toString()
	{
		return this.type_;
	}


	/**
	 * Exact, case-sensitive match against the four texts; for example "user" is rejected. Null
	 * throws NullPointerException, and any other text throws IllegalArgumentException.
	 */
	public static PrincipalType valueOf(String type)
	{
		if (type == null) {
			throw new NullPointerException("PrincipalType string was null");
		} else if (type.equals(_USER_TEXT)) {
			return USER;
		} else if (type.equals(_SCHEDULE_TEXT)) {
			return SCHEDULE;
		} else if (type.equals(_WSUSER_TEXT)) {
			return WSUSER;
		} else if (type.equals(_UNKNOWN_TEXT)) {
			return UNKNOWN;
		} else {
			throw new IllegalArgumentException(
					"Unknown PrincipalType string: " + type);
		}
	}


	protected Object readResolve() throws ObjectStreamException
	{
		try {
			return valueOf(this.type_);
		} catch (Exception e) {
			// A failure in valueOf becomes InvalidObjectException carrying the offending text.
			throw new InvalidObjectException("Invalid value: "
					+ this.type_);
		}
	}
}
