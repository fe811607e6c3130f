package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.CheckResult;

/**
 * Objects from which a normal return value (or any other object) can be
 * obtained together with a check result.
 */
public interface IRetValContainer {

	/**
	 * @return the result of the check performed in the server
	 */
	public CheckResult getCheckResult();
}
