/*
 * Holds one map, created empty, that getGenericInfo returns for callers to fill.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.HashMap;
import java.util.Map;

public class DefaultCreateContext implements ICreateContext {

	private Map genericMap = new HashMap();

	public Map getGenericInfo() {
		return genericMap;
	}

}
