package com.sap.aii.ib.core.versioning;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Java typesafe enum class for Version Set Status
 */
public final class EVersionSetState implements Serializable {

	private static final long serialVersionUID = 42L;

	private static int instanceCounter = 0;
    private final transient String name;
	private final int ordinal;
    private EVersionSetState(String name) {
        this.name = name;
		// Ordinals follow declaration order, so OPEN is 0 and CLOSED is 1; readResolve uses this
		// to look up VALUES.
		this.ordinal = instanceCounter++;
    }

    public String toString() {
        return name;
    }
    private Object readResolve() throws ObjectStreamException {
	// The name is transient, so a deserialized copy is replaced by the shared constant with the
	// same ordinal.
	return VALUES[ordinal]; // Canonicalize
    }

	// Declare the constants
    public static final EVersionSetState OPEN = new EVersionSetState("open");
    public static final EVersionSetState CLOSED  = new EVersionSetState("closed");

	// Define this classes constants in a static field
	private static final EVersionSetState[] VALUES = {OPEN, CLOSED};

}
