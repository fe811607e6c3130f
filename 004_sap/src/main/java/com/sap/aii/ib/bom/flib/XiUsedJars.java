package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * An object whose Java code uses imported archives: the references to them.
 */
public interface XiUsedJars {

	/**
	 * Implementations may reject null, as the function library does.
	 */
	public void setUsedJars(XiReference[] jars);

	public XiReference[] getUsedJars();
}
