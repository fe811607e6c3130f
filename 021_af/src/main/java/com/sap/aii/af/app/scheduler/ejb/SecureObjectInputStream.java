package com.sap.aii.af.app.scheduler.ejb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * This class restricts the class to be deserialized<br>
 */
public final class SecureObjectInputStream extends ObjectInputStream {
	
	private static final int MAX_RESOLVED = 100;
	private String classNameToDeserialize = null;
	private List<String> otherClassNames;
	private int resolved;
	
	/**
	 * Constructor
	 * @param in	the stream to read
	 * @param className the name of the class to deserialize
	 * @param otherClassNames the names of the other classes the object holds, e.g. its fields' classes
	 * @throws IOException
	 */
	public SecureObjectInputStream(InputStream in, String className, String... otherClassNames) throws IOException {
		super(in);
		classNameToDeserialize = className;
		this.otherClassNames = Arrays.asList(otherClassNames);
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
			resolved++;
		} else {
			// the required class has to be resolved before any other class, and that has to be listed
			if(resolved==0 || !otherClassNames.contains(desc.getName())) {
				throw new InvalidClassException("Unauthorized de-serialization attempt", desc.getName());
			} else {
				if(resolved++>MAX_RESOLVED) {
					throw new InvalidClassException("Too many classes to be reolved", desc.getName());
				}
			}	
		}
		return super.resolveClass(desc);
	}
	
}
