package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.CheckResult;

import java.io.Serializable;

public abstract class AbstractRetValContainer implements IRetValContainer, Serializable {

	private static final long serialVersionUID = 42L;
	/**
	 * Every container starts with an empty CheckResult, so getCheckResult never returns null
	 * unless setCheckResult is passed null.
	 */
	private CheckResult checkResult = new CheckResult();

	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.ib.core.oa.IRetValContainer#getCheckResult()
	 */
	@Override
	public CheckResult getCheckResult() {
		return checkResult;
	}

	/**
	 * Set the result of the check performed in the server.
	 */
	public void setCheckResult(CheckResult checkResult) {
		// Replaces the default instance; null is stored as given.
		this.checkResult = checkResult;
	}
}
