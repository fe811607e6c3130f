package com.sap.aii.utilxi.check.api;

import java.util.Collections;
import java.util.Map;

/**
 * Very simple implementation of the {@link SwitchChecker} class, 
 * to be used when the test is a 'true' result of a test condition 
 * or a 'false' result of this condition.
 * This subclass cares for all necessary initilisations.
 * The abstract methode <code>decide</code> is the condition test.
 */
public abstract class ForkChecker extends SwitchChecker
{
    /** 
     * initialises a ForkChecker 
     * @param trueChecker the checker to be used when the decider returns <code>true</code>
     * @param falseChecker the checker to be used when the decider returns <code>false</code>
     */
    protected ForkChecker(Checker trueChecker, Checker falseChecker)
    {
        // Only TRUE is mapped; FALSE falls through to the default, so a null falseChecker means no
        // check on false.
        super(getCheckMap(trueChecker), falseChecker);
    }

    /**
     * does the decision 'true' / 'false' for the object to treat.
     */
    protected abstract boolean decide(Object subject);

	private static Map getCheckMap(Checker checker)
    {
		if(checker == null)
        {
			// A null trueChecker is replaced with NO_CHECK, so the true branch always has a
			// checker.
			checker = NO_CHECK;
        }
		return Collections.singletonMap(Boolean.TRUE, checker);
	}

    /**
     * used to specialise the implementation of specific checker selection
     * @param subject the checked subject
     * @return the key object
     */
    protected final Object getSwitchKey(Object subject)
    {
        if(decide(subject))
        {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
