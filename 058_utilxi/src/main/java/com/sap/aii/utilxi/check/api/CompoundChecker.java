package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class checks individualy the same subject for the list of given checkers. 
 * The checkers are not used for nested subject.
 */
public class CompoundChecker extends Checker
{
	/**
	 * Holds Checker instances and declared ids mixed; the index into this list keys maxSeverities.
	 */
	private final List checks = new ArrayList();
	private final Map maxSeverities = new HashMap();
	/**
	 * Only directly added checkers are listed here; declared ids are resolved at run time and are
	 * not configured through this checker.
	 */
	private final List subcheckers = new ArrayList();

	/**
	 * add the checker to the list, with no break level
	 * @param checker the checker to add
	 */
	public void addChecker(Checker checker)
	{
		checks.add(checker);
		subcheckers.add(checker);
	}

    /**
	 * add a declared checker to the list, with no break level
	 * @param id the checker identification
	 */
	public void addDeclaredChecker(Object id)
	{
		checks.add(id);
	}

    /**
	 * add the checker to the list, with break level
	 * @param checker the checker to add
	 * @param breakLevel the accepted never exceeded severity level
	 */
	public void addChecker(Checker checker, Level breakLevel)
	{
		// Uses the index the checker will get, so this put must come before addChecker appends it.
		Integer index = new Integer(checks.size());
		maxSeverities.put(index, breakLevel);
		addChecker(checker);
	}

    /**
	 * add the declared checker to the list, with break level
	 * @param id the checker identification
	 * @param breakLevel the accepted never exceeded severity level
	 */
	public void addDeclaredChecker(Object id, Level breakLevel)
	{
		Integer index = new Integer(checks.size());
		maxSeverities.put(index, breakLevel);
	    addDeclaredChecker(id);
	}

	/**
	 * converts the check subject to suit to the composite list checks. the identity is acceptable.
	 * Checks consisting in a convertion of the check subject are good candidates for compound checkers.
	 * @param subject the subject to check
	 * @return the internal object
	 */
	protected Object mapSubject(Object subject) throws ResourceException
	{
	    return subject;
	}
	
    void doCheck(CheckProtocol protocol, Object subject) throws ResourceException
	{
		Object internal = mapSubject(subject);
        // Aborting is checked on the original subject here, but inside the loop on the mapped
        // subject.
        if(internal == null || protocol.isAborted(subject))
        {
            return;
        }
        int size = checks.size();
        for(int i = 0; i < size; i++)
        {
            if(protocol.isAborted(internal))
            {
                return;
            }
            Object next = checks.get(i);
            Checker single;
			if(next instanceof Checker)
            {
                single = (Checker) next;
            }
			else
			{
				single = protocol.getDeclaredChecker(next);
			}
            Level breakLevel = (Level) maxSeverities.get(new Integer(i));
            int j = -1;
            if(breakLevel != null)
            {
                // Remembers the message count so only messages written by this one checker are
                // compared with its break level.
                j = protocol.getMessCount();
            }
            single.performCheck(protocol, internal);
            if(j >= 0)
            {
                Level max = protocol.getMaxSeverity(j);
                // Stops the remaining checks once that checker wrote a message at or above its
                // break level.
                if(breakLevel.compareTo(max) <= 0)
                {
                    return;
                }
            }
        }
	}
	
	List getSubcheckers()
	{
		return subcheckers;
	}
}
