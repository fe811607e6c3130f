package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.rtcheck.base.TestResult;

import java.util.Locale;

/**
 * Definition for the selftest Method a PINGable repository knows.
 */
public interface SelfTestIF
{

	/**
	 * The selftest method. Tests the basic functionality of a repository and returns the result
	 *
	 * @return <code>TestResult</code> containing the test's status and messages
	 */
	public TestResult selftest(Locale locale) throws OperationFailedException;

}
