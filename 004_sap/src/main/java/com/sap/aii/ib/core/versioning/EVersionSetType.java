package com.sap.aii.ib.core.versioning;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Java typesafe enum for Version Set type 
 */
public final class EVersionSetType implements Serializable {

	private static final long serialVersionUID = 42L;

	private static int instanceCounter = 0;
    private final transient String name;
    private final int ordinal;
    private EVersionSetType(String name) {
        this.name = name;
		// Ordinals follow declaration order: IMPLICIT 0, RELATIVE 1, ABSOLUTE 2.
		this.ordinal = instanceCounter++;
    }
    public String toString() {
        return name;
    }
    private Object readResolve() throws ObjectStreamException {
	// Returns the shared constant because the transient name is lost when the object is
	// serialized.
	return VALUES[ordinal]; // Canonicalize
    }
	// Definition of the enum constants
	
	/** The implicit versions set is created automatically and cannot
	    be closed. */
	public static final EVersionSetType IMPLICIT = new EVersionSetType("implicit");
	/** Is a version that should contain the changes relative to a defined base version set, i.e.
         committed versions within the hierachy from root to base version set. */
	public static final EVersionSetType RELATIVE = new EVersionSetType("relative");
    /**
     * New constants must go after the existing ones and be added to VALUES in the same place, or
     * the ordinals in serialized data will point to other constants.
     */
    public static final EVersionSetType ABSOLUTE = new EVersionSetType("absolute");
	// Define the enum members constant in a static variable
	private static final EVersionSetType[] VALUES = {IMPLICIT, RELATIVE, ABSOLUTE};
}
