/*
 * Pairs a raw, untyped Map result with the inherited server check result, so callers must know the
 * key and value types the producing call used.
 */
package com.sap.aii.ib.core.oa;

import java.io.Serializable;
import java.util.Map;

/**
 * Wrapper class for returning a {@link Map}
 *
 */
public class MapRetValContainer extends AbstractRetValContainer implements Serializable {

	private static final long serialVersionUID = 42L;
	private Map mapResult;

	public MapRetValContainer(Map result) {
		this.mapResult = result;
	}

	public Map getMapResult() {
		return mapResult;
	}
}
