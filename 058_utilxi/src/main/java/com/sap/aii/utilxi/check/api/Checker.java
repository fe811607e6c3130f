package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * class used to do checks. 
 * Checker instances write messages in a protocol associated to the current thread.
 * Do not use in other threads than the one doing check.
 * Implementation related methods are protected and not public, they can be re declared in child class.
 */
public abstract class Checker
{
    /**
     * A stack per thread so that performCheck may be nested; the innermost protocol is the current
     * one.
     */
    private static final ThreadLocal currentProtocols = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new Stack();
        }
    };

    private final Set categories = new HashSet();
    static final Object KIND_MAX = "MAX";
    static final Object KIND_ABORT = "ABORT";
	private final Map declaredCheckers = new HashMap();

    private final Map configs = new HashMap();
    /**
     * Each protocol gets its own copy of the configs, so setMaxSeverity during a check affects
     * only that run.
     */
    private final CheckLocal localConfigs = new CheckLocal()
    {
        protected Object initialValue()
        {
            return new HashMap(configs);
        }
    };
    private final CheckLocal localCategories = new CheckLocal()
    {
        protected Object initialValue()
        {
            return new HashSet(categories);
        }
    };
            


    /** Level ABORT: do not abort .
     * This constant has <code>0</code> value
     */
    public static final int ABORT_NOT = 0;
    /** Level ABORT: do abort only the current subject. 
     * This constant has <code>1</code> value
     */
    public static final int ABORT_CURRENT = 1;
    /** Level ABORT: do abort all subjects. 
     * This constant has <code>2</code> value
     */
    public static final int ABORT_ALL = 2;
	/**
	 * Checker doting nothing
	 */
	public static final Checker NO_CHECK = new Checker(){
		void doCheck(CheckProtocol protocol, Object subject) {}
		void setConfig(CheckCategory category, Object kind, Object value) {}
		void addCategoryInt(CheckCategory category) {}
	};

    Checker()
    {
        // Every checker belongs to ALL, so configuring ALL reaches every checker in the tree.
        categories.add(CheckCategory.ALL);
        // OFF is the highest level: with these defaults nothing is masked and no message forces an
        // abort.
        configs.put(KIND_MAX, Level.OFF);
        configs.put(KIND_ABORT, Level.OFF);
    }

    /**
     * performs the check for the subject
     */
    public final CheckProtocol performCheck(Object subject) throws ResourceException
    {
        CheckProtocol ret = new CheckProtocol(subject, this);
        Stack curProtocols = (Stack) currentProtocols.get();
        curProtocols.push(ret);
        try
        {
            performCheck(ret, subject);
        }
        finally
        {
            // Popped in finally so that a thrown exception does not leave a stale protocol as
            // current for this thread.
            curProtocols.pop();
        }
        return ret;
    }

    /**
     * This methode is to be used when one checks a check subject 
     * as part of another check.<br>
     * Note that the check is only performed if
     * the maximum severity level (see {@link #getMaxSeverity}) is higher than the Level <code>ALL</code>.
     */
    final void performCheck(CheckProtocol protocol, Object subject) throws ResourceException
    {
        // A max severity of ALL means every message would be masked, so the whole check of this
        // subject is skipped.
        if(getMaxSeverity().compareTo(Level.ALL) <= 0)
        {
            return;
        }

        protocol.beginSubject(this, subject);
        try
        {
            // startCheck and endCheck run even when the subject is aborted; only doCheck is
            // skipped.
            startCheck(subject);
            if (!protocol.isAborted(subject))
            {
                doCheck(protocol, subject);
            }
            endCheck(subject);
        }
        finally
        {
            protocol.endSubject(this, subject);
        }
    }

    /**
     * performs the specific checks: to be implemented when building a new Checker.<br>
     * The implementation normally should creates messages according to the checked fields,
     */
    abstract void doCheck(CheckProtocol protocol, Object subject) throws ResourceException;

    /**
     * add a category to the current checker
     */
    public final void addCategory(CheckCategory category)
    {
        addCategoryInt(category);
    }
    
    void addCategoryInt(CheckCategory categoryInt)
    {
        getCategories().add(categoryInt);
    }

    /**
     * add a declared checker 
	 * @param id The checker identification
	 * @param checker The checker to declare
     * @return id The given parameter <code>id</code>
     */
    public final Object declareChecker(Object id,  Checker checker)
    {
		// Rejected because ids share a map namespace with checkers inside CompoundChecker, which
		// tells them apart by instanceof Checker.
		if (id instanceof Checker)
		{
            throw new InvalidArgumentException(new BabelMessage(CheckProtocol.RB + "ID_IS_CHECKER", id));
		}
        declaredCheckers.put(id, checker);
        return id;
    }
    
    /**
     * set the max severity for the checkers of the given category and their subcheckers.
     * Each message whose severity exceeds the given one is masked.
     * @param category the category to configure
     * @param level  Severity Level
     */
    public final void setMaxSeverity(CheckCategory category,  Level level)
    {
        setConfig(category, KIND_MAX, level);
    }
    
    /**
     * returns the max severity; 
     */
    public final Level getMaxSeverity()
    {
        return (Level) getConfigInfo(KIND_MAX);
    }
    
    /**
     * if an abort severity is configured, the message with a equal or higher severity are written
     * to the protocol, and all further checks of the protocol are aborted.
     * @param category the category to configure
     * @param level  Severity Level
     */
    public final void setAbortSeverity(CheckCategory category,  Level level)
    {
        setConfig(category, KIND_ABORT, level);
    }
    
    /**
     * returns the abort severity: messages with this or higher severity force stopping
     * all further checks.
     */
    public final Level getAbortSeverity()
    {
        return (Level) getConfigInfo(KIND_ABORT);
    }
	
	/**
	 * writes a message in the current checking protocol
	 * @param message the message
	 * @param severity the severity of the message
	 * @param abort the abort level: ABORT_NOT, ABORT_CURRENT or ABORT_ALL
	 * @param hint an optional hint object
	 * @throws InvalidCallException if no current protocol
	 */
	protected final void addMessage(Message message, Level severity, int abort, Object hint)
	{
		// Any severity at or above the abort severity turns the message into ABORT_ALL whatever
		// abort level was passed.
		if(getAbortSeverity().compareTo(severity) <= 0)
        {
            abort = ABORT_ALL;
        }
		getProtocol().addMessage(message, severity, abort, hint, getMaxSeverity());
	}
	
	/**
	 * writes a message in the current checking protocol without hint and no current field abortion
	 * @param message the message
	 * @param severity the severity of the message
	 * @throws InvalidCallException if no current prototole
	 */
	protected final void addMessage(Message message, Level severity)
	{
		addMessage(message, severity, ABORT_NOT, null);
	}
	
	/**
	 * perform a check with another checker declared on the current checker
	 * @param id the checker identification
	 * @param subject the subject to check
	 */
	protected final void check(Object id, Object subject) throws ResourceException
	{
		CheckProtocol protocol = getProtocol();
		if(protocol.isAborted(subject))
		{
			return;
		}
		Checker declared = protocol.getDeclaredChecker(id);
		declared.performCheck(protocol, subject);
	}
	
	/**
	 * The given subject is ignored in the further checks.
	 * @throws InvalidCallException if no current protocol
	 */
	protected final void ignore(Object subject)
	{
		getProtocol().ignore(subject);
	}
	
	/**
	 * The current check subject is ignored in the further checks.
	 * @throws InvalidCallException if no current protocol
	 */
	protected final void ignore()
	{
		getProtocol().ignore();
	}

    boolean isCategory(CheckCategory category)
    {
        return getCategories().contains(category);
    }


    /**
     * start the checks of the subject: do what is needed and is common for all checks on this subject.
     */
    protected void startCheck(Object subject) throws ResourceException
	{
	}

    /**
     * end the checks of the subject: do what is needed and is common for all checks on this subject.
     */
    protected void endCheck(Object subject) throws ResourceException
	{
	}

    private void setConfig(CheckCategory category, Object kind, Object info)
    {
        setConfig(category, kind, info, new HashSet());
    }
    
    private void setConfig(CheckCategory category, Object kind, Object info, Set alreadyConfigured)
    {
        // Once a checker matches, the category widens to ALL so all of its subcheckers below get
        // the setting too.
        if(getCategories().contains(category))
        {
            getConfigs().put(kind, info);
            category = CheckCategory.ALL;
        }

        // Visited checkers are remembered so that shared or cyclic subcheckers are configured only
        // once and recursion ends.
        alreadyConfigured.add(this);
        configureSubcheckers(getSubcheckers().iterator(), category, kind, info, alreadyConfigured);
        configureSubcheckers(declaredCheckers.values().iterator(), category, kind, info, alreadyConfigured);
    }

    private void configureSubcheckers(Iterator subs, CheckCategory category, Object kind, Object info, Set alreadyConfigured)
    {
        while(subs.hasNext())
        {
            Checker sub = (Checker)subs.next();
            if(!alreadyConfigured.contains(sub))
            {
                sub.setConfig(category, kind, info, alreadyConfigured);
            }
        }
    }

	/**
	 * get the subcheckers, used to pass the configuration down
	 */
	List getSubcheckers()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * @param id the id used in declared checkers
	 * @return the checker or null if not defined  
	 */
    Checker getLocalDeclaredChecker(Object id)
    {
        return (Checker) declaredCheckers.get(id);
    }

	/**
	 * used to get the current checking protocole
	 * @return the current protocol
	 * @throws InvalidCallException if no current protocol
	 */
	static CheckProtocol getProtocol()
	{
	    Stack curProtocols = (Stack) currentProtocols.get();
        // An empty stack is reported the same way as a null entry, with InvalidCallException.
        CheckProtocol ret = curProtocols.isEmpty() ? null : (CheckProtocol)curProtocols.peek();
		if(ret == null)
		{
			throw new InvalidCallException(new BabelMessage(CheckProtocol.RB + "NO_CHECK"));
		}
        return ret;
    }

    /** Use to know the current state of checker at runtime 
     * @return the state 
     */
    static boolean isCheckRunning()
    {
        Stack curProtocols = (Stack) currentProtocols.get();
        return !curProtocols.isEmpty();
    }

    private Map getConfigs()
    {
        // While a check runs, reads and writes go to the per protocol copy, not to the checker's
        // own settings.
        if(isCheckRunning())
        {
            return (Map) localConfigs.get();
        }
        return configs;
    }

    private Object getConfigInfo(Object kind)
    {
        return getConfigs().get(kind);
    }

    private Set getCategories()
    {
        if(isCheckRunning())
        {
            return (Set) localCategories.get();
        }
        return categories;
    }

}
