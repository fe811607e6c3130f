package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class checks a subject using the specific associated Checker
 * depending on a class such as <code>getClass()</code>
 */
public class SwitchChecker extends Checker
{
	private final Map checkers;
	private final Checker deflt;

    /**
     * Creates a SwitchChecker
     * @param checkers maps key object to Checkers
     * @param deflt the default checker to be used if the checker map does not define a Checker for the key
     */
    public SwitchChecker(Map checkers, Checker deflt)
    {
        this.checkers = checkers;
        this.deflt = deflt;
    }

    /**
     * used to specialise the implementation of specific checker selection
     * @param subject the checked subject
     * @return the key object such as <code>getClass()</code>
     */
    protected Object getSwitchKey(Object subject)
    {
        // The default key is the exact runtime class, so subclasses do not match an entry for
        // their superclass; a null subject throws.
        return subject.getClass();
    }

    void doCheck(CheckProtocol protocol, Object subject) throws ResourceException
    {
        // The key is computed before the abort test, so getSwitchKey runs even for aborted
        // subjects.
        Object switchKey = getSwitchKey(subject);
        if(protocol.isAborted(subject))
        {
            return;
        }
        Checker checker = (Checker) checkers.get(switchKey);
        if(checker == null)
        {
            checker = deflt;
        }
        if(checker != null)
        {
            checker.performCheck(protocol, subject);
        }
	}

	List getSubcheckers()
	{
		// Copied so the default can be appended without changing the caller's map.
		List ret = new ArrayList(checkers.values());
		if(deflt != null)
		{
			ret.add(deflt);
		}
		return ret;
	}
}
