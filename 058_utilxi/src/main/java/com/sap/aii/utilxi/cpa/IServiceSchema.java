/*
 * Shared constants for service identifiers: system type names, maximum lengths in characters, and
 * the '#' delimiter.
 */
package com.sap.aii.utilxi.cpa;

public interface IServiceSchema
{
	String LSYS = "LogicalSystem";
	String TSYS = "TechnicalSystem";

	// service
	String DDID = "DocDestinationID";

	int LENGTH_LSYS = 10; // 10 characters
	int LENGTH_SYSID = 8; // 8 characters
	int LENGTH_CLIENT = 3; // 3 characters
	int LENGTH_DDID = 36; // 36 characters

	char DELIMITER_CHAR = '#';

	String DELIMITER = String.valueOf(DELIMITER_CHAR);

}
