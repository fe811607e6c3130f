package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Checker checking recursively all the subelements, 
 * for example an XML Element possibely containing children elements.
 */
public abstract class RecursiveChecker extends IterativeChecker
{
    /**
     * Keeps the seen keys per protocol across the whole recursion, so cycles and shared nodes are
     * checked only once.
     */
    CheckLocal alreadyChecked = new CheckLocal()
    {
        protected Object initialValue()
        {
            return new HashMap();
        }
    };

    /**
     * Creates a RecursiveChecker guarding the specified field using the <code>checker</code>.
     * The checker is called for each item in the collection returned by <code>getItems</code>.
     */
    protected RecursiveChecker(Checker itemChecker)
    {
		super(itemChecker);
    }
	
    /**
     * Creates a RecursiveChecker guarding the specified field using the <code>checker</code>.
     * The checker is called for each item in the collection returned by <code>getItems</code>.
     * As a first check step aplies the <code>listChecker</code>. Found messages do abort the
	 * checks on the subitems. 
     */
    protected RecursiveChecker(Checker itemChecker, Checker listChecker)
    {
        super(itemChecker, listChecker);
    }
    
    void doCheck(CheckProtocol protocol, Object subject) throws ResourceException
    {
        Map key2Items = (Map) alreadyChecked.get();
        // The node itself is de-duplicated before its children, so a cycle ends when it reaches a
        // key already seen.
        Object key = getItemKey(subject);
        if(key != null)
        {
            if(key2Items.containsKey(key))
            {
                if(!duplicateItem(key, key2Items.get(key), subject))
                {
                    return;
                }
            }
            else
            {
                key2Items.put(key, subject);
            }
        }
        checker.performCheck(protocol, subject);
        Iterator subjects = getListIterator(protocol, subject);
        while(subjects.hasNext() && !protocol.isTotallyAborted())
        {
            Object next = subjects.next();
            if(!protocol.isAborted(next))
            {
                // The recursion goes back through performCheck, so every level pushes a subject
                // and honours the max severity.
                performCheck(protocol, next);
            }
        }
    }
}
