/*
 * Records the messages and abort state of one check run, which `Checker.performCheck` creates and
 * pushes onto the calling thread's protocol stack. Nested checks call `beginSubject` and
 * `endSubject` in pairs, keeping parallel stacks of checkers and subjects. `addMessage` records
 * each severity, marks subjects or the whole run as aborted, and appends the capped message to the
 * `CheckResult`. When the outermost subject ends, the protocol closes, and any later `addMessage`
 * call throws.
 */
package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * <p>This Class is used to store the result protocol.
 * The methods {@link #getCheckResult()} allows you
 * to get the proctocol after the checks.
 */
public final class CheckProtocol implements Serializable
{
    private static final Logger logger = Logger.getLogger(CheckProtocol.class.getName());

	private static final long serialVersionUID = 42L;

	/** 
	 * resource keyword 
	 */
	static final String RB = "com.sap.aii.utilxi.check.api.rb_all.";
	/**
	 * Transient, so after deserialization only the result, the flags and the severities remain;
	 * these two fields are null.
	 */
	private final transient Object subject;
	private final transient Checker root;
	private boolean aborted = false;
	/**
	 * A null value marks the protocol as closed; `endSubject` sets it when the subject stack
	 * empties.
	 */
	private Set abortedSubjects = new HashSet();
	private final Stack currentSubjects = new Stack();
	private final Stack currentCheckers = new Stack();
	private Map locals = new HashMap();
	private final CheckResult result = new CheckResult();
	/**
	 * Holds the uncapped severity of every message in order, so `getMaxSeverity` sees the real
	 * levels while the result holds the capped ones.
	 */
	private final List severities = new ArrayList();

	CheckProtocol(Object subject, Checker root)
	{
		this.subject = subject;
		this.root = root;
	}
    
    boolean isAborted(Object subject)
    {
		return aborted || abortedSubjects.contains(subject);
    }

    boolean isTotallyAborted()
    {
		return aborted;
    }
	
    void addMessage(Message message, Level severity, int abortLevel, Object hint, Level maxSeverity)
    {
		if(abortedSubjects == null)
		{
			throw new InvalidCallException(new BabelMessage(RB + "CLOSED"));
		}
		if(abortLevel == Checker.ABORT_ALL)
		{
			aborted = true;
		}
		else if(abortLevel == Checker.ABORT_CURRENT)
		{
			abortedSubjects.add(currentSubject());
		}
		severities.add(severity);
        // A severity above `maxSeverity` is lowered to it for logging and the result only, after
        // it has already been recorded uncapped.
        if(severity.compareTo(maxSeverity) > 0)
        {
            severity = maxSeverity;
        }
        logger.log(severity, message.toString());
        result.append(new CheckMessage(message, severity));
    }

	void ignore(Object subject)
	{
		abortedSubjects.add(subject);
	}
	
	void ignore()
	{
		ignore(currentSubject());
	}

	void beginSubject(Checker checker, Object subject)
	{
		currentCheckers.push(checker);
		currentSubjects.push(subject);
	}

	void endSubject(Checker checker, Object subject)
	{
        // Compared by identity, so begin and end calls must pass the same instances in nested
        // order.
        if (subject != currentSubjects.pop())
        {
            logger.warning("Internal mismatch for checked subjects");
        }
        if (checker != currentCheckers.pop())
        {
            logger.warning("Internal mismatch for checkers");
        }
		if(currentSubjects.isEmpty())
		{
			abortedSubjects = null;
			locals = null;
		}
	}

	private Object currentSubject()
	{
		return currentSubjects.peek();
	}

	/** first gets value, non initialised do it */
	Object getLocal(CheckLocal local)
	{
		// Uses `containsKey` so that a stored null also counts as initialized, and `initialValue`
		// runs only once per local.
		if(locals.containsKey(local))
		{
			return locals.get(local);
		}
		Object ret = local.initialValue();
		locals.put(local, ret);
		return ret;
	}

	/** sets the value */
	void setLocal(CheckLocal local, Object value)
	{
		locals.put(local, value);
	}

	Checker getRoot()
	{
		return root;
	}
 
   /**
     * returns the result object containing the protocol
     */
    public CheckResult getCheckResult()
    {
        return result;
    }

	int getMessCount()
	{
		return severities.size();
	}

	/**
	 * Scans only messages at index `after` or later; if there are none it returns `Level.ALL`.
	 * `CompoundChecker` passes the count taken before a subchecker ran.
	 */
	Level getMaxSeverity(int after)
    {
		Level ret = Level.ALL;
        int size = getMessCount();
        for(int i = after; i < size; i++)
        {
			Level act = (Level)severities.get(i);
			if(ret.compareTo(act) < 0)
            {
				ret = act;
            }
        }
		return ret;
    }

	Checker getDeclaredChecker(Object id)
	{
		// Searches from the innermost active checker out to the root, so the nearest declaration
		// of `id` wins.
		for(int i = currentCheckers.size() - 1; i >= 0; i--)
		{
			Checker current = (Checker)currentCheckers.get(i);
			Checker ret = current.getLocalDeclaredChecker(id);
			if(ret != null)
			{
				return ret;
			}
		}
		throw new InvalidArgumentException(new BabelMessage(RB + "ID_UNKNOWN", id));
	}
}
