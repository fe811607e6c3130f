package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;

/**
 * A party represents a service collaboration partner. It is uniquely identified
 * by it's name and type.
 * 
 * @version $Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/Party.java#1 $
 */
public final class Party implements Serializable, Comparable {
	/**
	 * The version string.
	 * 
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/Party.java#1 $";

	/**
	 * Tracing.
	 * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The party's name.
	 * 
	 * @serial
	 */
	private final String name;

	/**
	 * The party's type.
	 * 
	 * @serial
	 */
	private final String type;

	/**
	 * This object's hash code (-1 if not yet calculated).
	 * 
	 */
	private int hashCode = -1;

	/**
	 * Construct a party with a type. The type specifies the type of party
	 * (e.g.SAPApplication). If a null type is specified then the type field is
	 * set to an empty string. The name and type form the party key.
	 * 
	 * @param name
	 *            the party's name
	 * @param type
	 *            the party's type
	 */
	public Party(String name, String type) {
		final String SIGNATURE = "Party(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { name, type });
		// A null name or type is stored as "", so equals, hashCode and compareTo never meet a null
		// field and Party(null, null) equals Party("", "").
		this.name = name != null ? name : "";
		this.type = type != null ? type : "";
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Construct a party without a type. A party with no type is equivalent to a
	 * party with an empty string type. If a null name is specified then the
	 * name field is set to an empty string.
	 * 
	 * @param name
	 *            the party's name
	 */
	public Party(String name) {
		final String SIGNATURE = "Party(String)";
		TRACE.entering(SIGNATURE, new Object[] { name });
		this.name = name != null ? name : "";
		// Party("x") and Party("x", null) and Party("x", "") are the same key.
		this.type = "";
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the name portion of the party's key.
	 * 
	 * @return the party's name
	 */
	public String getName() {
		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, name);
		return name;
	}

	/**
	 * Return the type portion of the party's key.
	 * 
	 * @return the party's type
	 */
	public String getType() {
		final String SIGNATURE = "getType()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, type);
		return type;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		final String SIGNATURE = "equals(Object)";
		TRACE.entering(SIGNATURE, new Object[] { obj });
		boolean equal;
		// A Party is never equal to a Service with the same name and type, because the instanceof
		// check is on Party only.
		if (obj == this)
			equal = true;
		else if (!(obj instanceof Party))
			equal = false;
		else {
			Party p = (Party) obj;
			// Both parts must match exactly; the comparison is case-sensitive.
			equal = name.equals(p.getName()) && type.equals(p.getType());
		}
		TRACE.exiting(SIGNATURE, equal ? Boolean.TRUE : Boolean.FALSE);
		return equal;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final String SIGNATURE = "hashCode()";
		TRACE.entering(SIGNATURE);

		// Note that the "default" value for hashCode is -1. If the hashing code
		// below returns the default, then this method will do a little extra
		// work but still return the correct value.
		if (hashCode == -1) {
			// The null checks cannot fire, because the constructors never leave name or type null.
			int h1 = (name != null ? name.hashCode() : 0);
			int h2 = (type != null ? type.hashCode() : 0);
			// XOR makes the hash symmetric, so Party("a", "b") and Party("b", "a") collide; equals
			// still tells them apart.
			hashCode = h1 ^ h2;
		}

		TRACE.exiting(SIGNATURE, new Integer(hashCode));
		return hashCode;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		// An empty type prints the bare name; otherwise the output is "type name", for example
		// "SAPApplication Foo".
		String s = (type != null && type.length() > 0) ? new StringBuffer().append(type).append(" ").append(name)
				.toString() : name;
		TRACE.exiting(SIGNATURE, s);
		return s;
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		final String SIGNATURE = "compareTo(Object)";
		TRACE.entering(SIGNATURE);

		// A non-Party argument throws ClassCastException, and null throws NullPointerException on
		// the next call.
		Party p = (Party) o;

		int result;

		// Compare types lexicographically. If this party's type is less than the
		// other party's
		// type, then return a negative value. If the other party's type is
		// less, then
		// return a positive value. If both types are equal, then return 0.
		int typeCompare = type.compareTo(p.getType());
		// Ordering is by type first, then by name, so it is consistent with equals.
		if (typeCompare != 0)
			result = typeCompare;

		else
			// If we get here it means that the types are the same. Now compare
			// names lexicographically.
			result = name.compareTo(p.getName());

		TRACE.exiting(SIGNATURE, new Integer(result));
		return result;

	}
}
