package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.Serializable;

public class RoleDefinitionStructure implements Serializable {
	private static final long serialVersionUID = 420L;

	private static final Logger sLogger = Logger.getLogger(String.class.getName());

	/**
	 * The name of the role structure. Never null.
	 */
	String iName;

	/**
	 * The names of the PDSs that belong to the role structure. Never null or empty.
	 */
	String[] iPdsNames;

	/**
	 * Only this package and subclasses can build instances. The name may be empty, but it may not
	 * be null.
	 */
	protected RoleDefinitionStructure(String aName, String[] aPdsNames) {
		// 1. Check arguments
		if (aName == null) throw new IllegalArgumentException("aName == null");
		if (aPdsNames == null) throw new IllegalArgumentException("aPdsNames == null");
		// At least one PDS name is required.
		if (aPdsNames.length == 0) throw new IllegalArgumentException("aPdsNames.length == 0");

		// 2. Assign fields
		iName = aName;
		// The array is kept by reference and getPdsNames returns that same array, so changing its
		// elements changes this structure.
		iPdsNames = aPdsNames;
	}

	public String getName() {
		return iName;
	}

	public String[] getPdsNames() {
		return iPdsNames;
	}

	public String toString() {
		return HelperFunctions.tupelToString(iName, ArrayUtil.arrayToString(iPdsNames));
	}
}
