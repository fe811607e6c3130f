/*
 * Defines four trace levels as constants with priorities 0 to 3, from OFF up to DEBUG. The private
 * constructor keeps code from creating further levels.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import java.io.Serializable;

public final class TraceLevel implements Serializable {

	private static final long serialVersionUID = 55551351L;

	private final byte prio;

	private final String level;

	public final static TraceLevel OFF = new TraceLevel((byte) 0, "OFF"); //$NON-NLS-1$

	public final static TraceLevel WARNING =
		new TraceLevel((byte) 1, "WARNING"); //$NON-NLS-1$

	public final static TraceLevel INFO = new TraceLevel((byte) 2, "INFO"); //$NON-NLS-1$

	public final static TraceLevel DEBUG = new TraceLevel((byte) 3, "DEBUG"); //$NON-NLS-1$

	private TraceLevel(final byte prio, final String level) {
		this.prio = prio;
		this.level = level;
	}
	public String toString() {
		return level;
	}
	/**
	 * @return Returns the priority.
	 */
	public byte getPriority() {
		return prio;
	}

	/**
	 * True when this level's priority is at least the other's, e.g. DEBUG(3) contains INFO(2), but
	 * WARNING(1) does not; OFF contains only OFF.
	 */
	public boolean contains(final TraceLevel level) {
		return prio >= level.prio;
	}

}
