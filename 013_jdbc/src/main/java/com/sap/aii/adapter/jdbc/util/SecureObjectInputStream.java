package com.sap.aii.adapter.jdbc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/*****************************************************************************************
* To avoid security threats, SecureObjectInputStream overrides the resolveClass method 
* so that deserialization has to start with the expected class. Classes other than the
* expected one are rejected before it has been resolved, and only a limited number of
* the listed ones is accepted afterwards.
*****************************************************************************************/
public final class SecureObjectInputStream extends ObjectInputStream {

    /**
     * Only this limited number of classes will currently be deserialized.
     */
    private static final int MAX_RESOLVED = 100;
    private String classNameToDeserialize = null;
    private List<String> otherClassNames;
    private int resolved = 0;
    /**
     * Default Constructor
     *
     * @param i InputStream
     * @param deserializedClassName - The class name to deserialize
     * @param otherClassNames - The other class names it holds, e.g. its fields' classes
     * @throws IOException IO Exception if any occurs while the object is deserialized
     */
    public SecureObjectInputStream (InputStream i, String deserializedClassName,
                String... otherClassNames) throws IOException {
        super (i);
        classNameToDeserialize = deserializedClassName;
        this.otherClassNames = Arrays.asList(otherClassNames);
        resolved = 0;
    }

    /**
     * Any other class than the expected one fails with an InvalidClassException carrying
     * its name if the expected class has not been resolved yet, if it is not listed or if
     * too many classes have been resolved.
     *
     * @param desc A named class object
     * @return Class
     * @throws IOException IO Exception if any occurs while the object is deserialized
     * @throws ClassNotFoundException If the class is not found in class path
     */
    protected Class<?> resolveClass(ObjectStreamClass desc) throws
        IOException, ClassNotFoundException {
        // Each occurrence of the expected class counts toward the resolved total, so the expected
        // class must come first in the stream.
        if (desc.getName().equals(classNameToDeserialize))
          resolved++;
        else {
            // Until the expected class has been seen, any other class descriptor is rejected,
            // and so is any class that is not listed.
            if (resolved == 0 || !otherClassNames.contains(desc.getName()))
                throw new InvalidClassException(
                    "Unauthorized de-serialization attempt",
                    desc.getName());
            // The post-increment compares the old count, so listed classes are accepted until the
            // count passes MAX_RESOLVED; the expected class itself is never rejected by this
            // limit.
            if (resolved++ > MAX_RESOLVED)
                throw new InvalidClassException(
                    "Too many classes to be reolved",
                    desc.getName());
        }
        // Only names that passed the checks above reach the default class lookup.
        return super.resolveClass(desc);
    }

}
