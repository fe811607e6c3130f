package com.sap.aii.af.service.statistic;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
* SecureObjectInputStream extends ObjectInputStream and limits de-serialization.
* 
* @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/SecureObjectInputStream.java#1 $
*/

public final class SecureObjectInputStream extends ObjectInputStream {

    // Define the internal status
    /** Define the maximum classes to be resolved */
    private static final int MAX_RESOLVED = 100;
    
    /** The class name to de-serialize, all other classes not listed below shall be rejected */
    private String classNameToDeserialize = null;

    /** The names of the other classes the object holds (e.g. its fields' classes), all other classes shall be rejected */
    private List<String> otherClassNames;
    
    /** The number of classes already resolved */
    private int resolved;

    /** Constructor. */
    public SecureObjectInputStream (InputStream in, String className, String... otherClassNames) throws IOException {
        // The superclass reads the stream header here, so a bad header fails before any class
        // check.
        super(in);
        // Only this exact class name may be the first class resolved; there is no prefix or
        // subclass match.
        classNameToDeserialize = className;
        this.otherClassNames = Arrays.asList(otherClassNames);
        // Zero means the expected class has not been seen yet.
        resolved = 0;
    }

    /*
    * Only the group of classes to be resolved, the initial
    * class for de-serialization and its elementary content
    * shall be treated, other classes shall be rejected. 
    */
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        
        // Each time the expected class appears it counts toward the limit.
        if (desc.getName().equals(classNameToDeserialize)) {
            resolved ++;
        }
        else {
            // Any other class that comes before the expected one, or that is not listed, is rejected.
            if(resolved == 0 || !otherClassNames.contains(desc.getName())) {
                // Throw an exception that the de-serialization is unauthorized
                throw new InvalidClassException("Unauthorized de-serialization attempt", desc.getName());
            }
            // Listed classes are only accepted after the expected one, and only up to about
            // MAX_RESOLVED of them.
            if((resolved++) > MAX_RESOLVED) {
                // Throw an exception, this behavior is unexpected
                throw new InvalidClassException("Too many classes to be reolved", desc.getName()); 
            }
        }
        
        // The class is loaded only after it has passed both checks.
        return super.resolveClass(desc);
    }
}
