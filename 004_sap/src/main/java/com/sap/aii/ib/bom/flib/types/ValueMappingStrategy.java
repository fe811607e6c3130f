package com.sap.aii.ib.bom.flib.types;

/**
 * What a value mapping (or fixed values table) returns when no entry matches the key.
 */
public enum ValueMappingStrategy {
	/** Pass the key itself on. */
	USE_KEY,
	/** Return the default value. */
	USE_DEFAULT,
	/** Fail the mapping. */
	EXCEPTION
}
