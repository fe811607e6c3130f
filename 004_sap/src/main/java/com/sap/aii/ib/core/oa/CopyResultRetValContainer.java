/*
 * Pairs a CopyResult with the server check result inherited from AbstractRetValContainer, so a
 * copy call can return both in one serializable object.
 */
package com.sap.aii.ib.core.oa;

import java.io.Serializable;

/**
 * Wrapper class for returning a {@link CopyResult}
 *
 */
public class CopyResultRetValContainer extends AbstractRetValContainer implements Serializable {

	private static final long serialVersionUID = 42L;
	private CopyResult copyResult;

	public CopyResultRetValContainer(CopyResult result) {
		this.copyResult = result;
	}

	public CopyResult getCopyResult() {
		return copyResult;
	}
}
