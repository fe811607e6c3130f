package com.sap.aii.adapter.file.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

public final class SecureObjectInputStream extends ObjectInputStream {
	// internal parameter on number of maximum resolved classes
	private static final int MAX_RESOLVED = 100;

	/**
	 * Name of class to be de-serialized
	 */
	private String classNameToDeserialize = null;

	/**
	 * Names of the other classes the de-serialized object holds, e.g. the
	 * classes of its fields
	 */
	private List<String> otherClassNames;

	/**
	 * internal counter for number of times resolveClass() was called by
	 * de-serialization method
	 */
	private int resolved;

	/**
	 * Constructor
	 *
	 * @param in
	 *            the InputStream to be read
	 * @param className
	 *            the class name allowed to be de-serialized
	 * @param otherClassNames
	 *            the other class names allowed after it
	 */
	public SecureObjectInputStream(InputStream in, String className,
			String... otherClassNames) throws IOException {
		super(in);

		this.classNameToDeserialize = className;
		this.otherClassNames = Arrays.asList(otherClassNames);
		this.resolved = 0;
	}

	/*
	 * Overrides method defined in the super class for resolving the class of an
	 * de-serialized object
	 *
	 * @see java.io.ObjectInputStream#resolveClass(java.io.ObjectStreamClass)
	 */
	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
			ClassNotFoundException {

		// the call for resolving the class to be deserialized - must be
		// allowed, without counting the descriptor in the max. number
		if (desc.getName().equals(classNameToDeserialize)) {
			// this is the actual class to be deserialized, above we check that
			// this is the correct one
			resolved++;
		} else {
			// this is some sub class....
			if (resolved == 0 || !otherClassNames.contains(desc.getName())) {
				// it seems someone is trying to de-serialze something different
				// than the allowed classes to be deserialized -- throw exception
				// ==> the de-serialized class tries to initiate the
				// de-serialization of a other class
				throw new InvalidClassException(
						"Unauthorized de-serialization attempt", desc.getName());
			} else {
				// OK, this is a listed sub class -- they need to be resolved
				// smoothly
				if (resolved++ > MAX_RESOLVED) {
					// limit the number of resolved classes
					throw new InvalidClassException(
							"Too many classes to be reolved", desc.getName());
				}
			}

		}

		return super.resolveClass(desc);
	}

}
