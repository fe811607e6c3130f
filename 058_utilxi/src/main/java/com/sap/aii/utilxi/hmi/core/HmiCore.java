/*
 * Keeps the HMI specification version identifiers and names 2.0 as the current one. It prints that
 * version when run as a program, and provides a class lookup that reports a missing class as an
 * error.
 */
package com.sap.aii.utilxi.hmi.core;

import com.sap.aii.utilxi.log.api.Logger;

public abstract class HmiCore
{
	private static final Logger sLogger = Logger.getLogger(  HmiCore.class.getName() );

	public static final String HMI_CURRENT = SpecVersionIds.HMI_02_000;

	//================================================================

	public interface SpecVersionIds {
		final static String HMI_01_000 = "1.0";
		final static String HMI_02_000 = "2.0";
	}

	//================================================================

	public static void main(String[] args) {
		System.out.println("HMI specification " + HMI_CURRENT);
	}

	//----------------------------------------------------------------

	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e) {
			// Turning the checked exception into an Error spares callers a throws clause; only the
			// message is carried over.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//----------------------------------------------------------------

}
