package com.sap.aii.proxy.framework.core;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * MetaData represents the meta data of an element or structure 
 * field within an XI inbound parameter structure.
 * <p>
 * File: MetaData.java
 */
public interface MetaData extends Serializable {
	
	// ----------------------------------------
    // member methods
    // ----------------------------------------

	/**
	 * Returns the name of the implemented data item.
	 */
	public String getName();

	/**
	 * Returns the data type of the implemented data item.
	 */
	public String getType();
	
	/**
	 * Returns the length of the implemented data item.
	 */
	public BigInteger getLength();
	
	/**
	 * Returns the number of decimals of the implemented data item.
	 */
	public BigInteger getDecimals();

}
