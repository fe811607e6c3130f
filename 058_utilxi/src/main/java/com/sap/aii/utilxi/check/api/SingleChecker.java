package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * This class is to be used for the most simplist checkers to be written by the user;
 * further details related to hints, performance, apllyied abort frequency could not be
 * specifies using such a Checker.
 */
public abstract class SingleChecker extends Checker
{
	/**
     * performs a check of the check subject.<br>
     */
	protected abstract void runCheck(Object subject) throws ResourceException;
	
	void doCheck(CheckProtocol protocol, Object subject) throws ResourceException
	{
		// The protocol is not handed on; runCheck writes messages through addMessage against the
		// thread's current protocol.
		runCheck(subject);
	}
}
