package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * The implementation of the most easy form of a checker.
 * A checker is an object that is able to create a list of problems found for a given object,
 * the "subject" of the checker. SingleCheckers have to implement {@link #runCheck runCheck}
 * such that if {@link CheckProtocolState#onceAborted CheckProtocolState.onceAborted} or
 * {@link CheckProtocolState#isAborted CheckProtocolState.isAborted} is called against their subject,
 * in case of anything to report as an problem the appropriate abort is called for the protocol
 * with exactly that subject.
 */
public abstract class SingleChecker<T> extends Checker<T> {

	/**
	 * The check itself. Should the existence of the subject have to be reported, no separate
	 * check is needed but {@link CheckProtocolState#onceAborted CheckProtocolState.onceAborted}
	 * or {@link CheckProtocolState#isAborted CheckProtocolState.isAborted} have to be passed the
	 * subject of this check.
	 * @param us The object to check.
	 * @throws ResourceException In case something went wrong.
	 */
	protected abstract void runCheck(T us) throws ResourceException;

	/** simply calls runCheck */
	void doCheck(CheckProtocolState protocol, T cur) throws ResourceException {
		// The protocol is not passed on; problems are reported by aborting on this same subject.
		runCheck(cur);
	}
}
