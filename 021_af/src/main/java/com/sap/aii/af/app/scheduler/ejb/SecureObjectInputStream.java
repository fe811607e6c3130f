package com.sap.aii.af.app.scheduler.ejb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 
 * This class restricts the class to be deserialized<br>
 */
public final class SecureObjectInputStream extends ObjectInputStream {
	
	private static final int MAX_RESOLVED = 100;
	private String classNameToDeserialize = null;
	private int resolved;
	
	/**
	 * Constructor
	 * @param in	the stream to read
	 * @param className the name of the class to deserialize
	 * @throws IOException
	 */
	public SecureObjectInputStream(InputStream in, String className) throws IOException {
		super(in);
		classNameToDeserialize = className;
		resolved = 0;
	}

	/**
	 * Resolves the class name
	 * @param desc the class description
	 * @return Class
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
			ClassNotFoundException {
		// check if the class name equals the required one
		if(desc.getName().equals(classNameToDeserialize)) {
			// Matches of the expected name also raise the count but are never rejected themselves.
			resolved++;
		} else {
			// the required class has to be resolved before any other class
			if(resolved==0) {
				// The first class resolved must be the expected one, so a stream whose top-level
				// object is any other type is refused before any of its classes load.
				throw new InvalidClassException("Unauthorized de-serialization attempt", desc.getName());
			} else {
				// The count is compared before it is incremented, so after the expected class sets
				// it to 1, 100 other resolutions pass and the 101st other class is rejected.
				if(resolved++>MAX_RESOLVED) {
					throw new InvalidClassException("Too many classes to be reolved", desc.getName());
				}
			}	
		}
		return super.resolveClass(desc);
	}
	
}
