/*
 * Holds only the JDBC adapter type name, with no attribute definitions.
 */
package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

public class JDBCMetadata {
	private JDBCMetadata() {
	}

	/** Adapter type. */
	public static String adapterType = "JDBC";
}
