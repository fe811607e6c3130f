/*
 * Callback for parsed field values and context changes, each carrying a value id.
 */
package com.sap.aii.mappingtool.tf;

public interface ValueListener {
	public void addValue( String fullName, String value, int valueId );
	public void addContext( String context, int valueId );
}
