package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.util.xsd.api.XsdQName;

/**
 * Common methods of RFC parameter and field mapping classes
 */
public interface RfcElementProperties
{

	/**
	 * return ABAP name of RFC parameter or field
	 * @return
	 */
	public abstract String getAbapName();

	/**
	 * retrieve offset if unicode 
	 * @return
	 */
	public abstract int getOffset1();

	/**
	 * Offset of the element when the container is stored with two-byte characters; -1 when unknown
	 * or not applicable.
	 */
	public abstract int getOffset2();

	public abstract int getOffset4();

	/**
	 * deliver RFC type as in Java Connector definition 
	 * @return
	 */
	public abstract String getInternalType();

	/**
	 * retrieve length if no unicode 
	 * @return
	 */
	public abstract int getByteLength1();

	/**
	 * Length in bytes for two-byte character storage; -1 when the definition gives none.
	 */
	public abstract int getByteLength2();

	public abstract int getByteLength4();

	/**
	 * JCo direction code as a string; fields always report "0".
	 */
	public abstract String getDirection();

	public abstract String getXml();

	/**
	 * 
	 * @return ComplexType s. RFC Table, Structure
	 */
	public abstract XsdQName getComplexType();

}
