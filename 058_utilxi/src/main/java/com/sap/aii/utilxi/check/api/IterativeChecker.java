package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to create checkers running a particular check methode
 * for each item of a collection nested in the check subject.
 */
public abstract class IterativeChecker extends Checker
{
    final Checker checker;
    private final Checker listChecker;

    /**
     * Creates a IterativeChecker guarding the specified field using the <code>checker</code>.
     * The checker is called for each item in the collection returned by <code>getItems</code>.
     */
    protected IterativeChecker(Checker itemChecker)
    {
		this(itemChecker, null);
	}
	
    /**
     * Creates a IterativeChecker guarding the specified field using the <code>checker</code>.
     * The checker is called for each item in the collection returned by <code>getItems</code>.
     * As a first check step aplies the <code>listChecker</code>. Found messages do abort the
	 * checks on the subitems. 
     */
    protected IterativeChecker(Checker itemChecker, Checker listChecker)
    {
        checker = itemChecker;
		this.listChecker = listChecker;
    }
    
    /**
     * Returns the nested collection. 
     * Subclasses typically forward this
     * to specific methode selecting the list depending on the type
     */
    protected abstract List getItems(Object subject) throws ResourceException;

    /**
     * Default returns the object itself. Similar objects with result  
     * other than null do not need to be checked twice. 
     * Similarity may be restricted in subclasses.
     */
    protected Object getItemKey(Object item) throws ResourceException
    {
        return item;
    }
    
    /**
     * Called for items with equal keys.
     * Default returns false. 
     */
    protected boolean duplicateItem(Object key, Object firstItem, Object duplicateItem) throws ResourceException
    {
        return false;
    }

    void doCheck(CheckProtocol protocol, Object subject) throws ResourceException
    {
        Iterator items = getListIterator(protocol, subject);
        Map checkedItems = new HashMap();
        // Aborting one item skips only that item; ABORT_ALL ends the loop.
        while(items.hasNext() && !protocol.isTotallyAborted())
        {
            Object item = items.next();
            if(protocol.isAborted(item))
            {
                // this item should not be checked
                continue;
            }

            Object key = getItemKey(item);
            // Items with a null key are never de-duplicated and are always checked.
            if(key != null)
            {
                if(checkedItems.containsKey(key))
                {
                    // the corrsponding item has been already checked
                    if(!duplicateItem(key, checkedItems.get(key), item))
                    {
                        continue;
                    }
                }
                else
                {
                    checkedItems.put(key, item);
                }
            }
            checker.performCheck(protocol, item);
        }
    }


    List getSubcheckers()
    {
		if(listChecker == null)
		{
			return Collections.singletonList(checker);
		}
		else
		{
			List ret = new ArrayList(2);
			ret.add(checker);
			ret.add(listChecker);
			return ret;
		}
    }

	Iterator getListIterator(CheckProtocol protocol, Object subject) throws ResourceException
	{
		// getItems runs even for an aborted subject, and the returned list must not be null since
		// its iterator is used.
		List itemList = getItems(subject);
		if(protocol.isAborted(subject))
		{
			return Collections.EMPTY_SET.iterator();
		}
		if(listChecker != null)
		{
			// The list itself is the subject here, so an ABORT_CURRENT in the list checker stops
			// only the iteration.
			listChecker.performCheck(protocol, itemList);
			if(protocol.isAborted(itemList))
			{
				return Collections.EMPTY_SET.iterator();
			}
		}
		return itemList.iterator();
	}
}
