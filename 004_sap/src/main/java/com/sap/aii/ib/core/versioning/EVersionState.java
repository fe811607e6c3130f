package com.sap.aii.ib.core.versioning;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Java typesafe enum class for Version State
 */
public final class EVersionState implements Serializable {

	private static final long serialVersionUID = 42L;

	private static int instanceCounter = 0;
    private final transient String name;
    private final int ordinal;
    private EVersionState(String name) {
        this.name = name;
		// Ordinals follow declaration order: OPEN is 0 and CLOSED is 1.
		this.ordinal = instanceCounter++;
    }
    public String toString() {
        return name;
    }
    private Object readResolve() throws ObjectStreamException {
	// Replaces a deserialized copy with the shared constant; the transient name is not serialized.
	return VALUES[ordinal]; // Canonicalize
    }
	// Declare the constants
    public static final EVersionState OPEN = new EVersionState("open");
    public static final EVersionState CLOSED  = new EVersionState("closed");
	// Define this classes constants in a static field
	private static final EVersionState[] VALUES = {OPEN, CLOSED};

}
