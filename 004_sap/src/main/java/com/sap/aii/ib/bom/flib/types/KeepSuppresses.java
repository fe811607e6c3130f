package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;

/**
 * Whether a condition without else passes suppressed values on (keeps them) for false
 * conditions.
 */
public final class KeepSuppresses implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final KeepSuppresses KEEP = new KeepSuppresses(true);
	public static final KeepSuppresses DONT_KEEP = new KeepSuppresses(false);

	private final boolean keep;

	private KeepSuppresses(boolean aKeep) {
		keep = aKeep;
	}

	public boolean keep() {
		return keep;
	}

	/**
	 * Deserializing returns the shared constant, so callers may compare instances with ==.
	 */
	private Object readResolve() {
		return keep ? KEEP : DONT_KEEP;
	}
}
