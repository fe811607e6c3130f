/*
 * Pairs a DeleteResult with the inherited server check result. That result starts as a fresh
 * CheckResult until setCheckResult replaces it.
 */
package com.sap.aii.ib.core.oa;

import java.io.Serializable;

/**
 * Wrapper class for returning a {@link DeleteResult}
 *
 */
public class DeleteResultRetValContainer extends AbstractRetValContainer implements Serializable {

	private static final long serialVersionUID = 42L;
	private DeleteResult deleteResult;

	public DeleteResultRetValContainer(DeleteResult result) {
		this.deleteResult = result;
	}

	public DeleteResult getDeleteResult() {
		return deleteResult;
	}
}
