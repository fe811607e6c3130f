package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Checker that performs a check of an object that contains an unknown amount of instances 
 * that are member of the same class. This can be a List, an array or some other object.
 * Subclasses have to implement {@link #getItems(Object)} to provide the items of
 * that objects. In addition, they can write a sub-Checker that does a check on the 
 * list (e.g. perform consistency checks of different list entries that cannot
 * evaluated separately). Subclasses can also implement {@link #getItemKey(Object)}; this
 * method is used to check for duplicates.  
 * For disabling this, the method {@link #getItemKey(Object)} has to be overwritten so that
 * always null is returned.
 * 
 * This is the default implementation for objects.
 * Subclasses may implement special checkers as for List or arrays.
 * 
 * The item checker and the list checker are configured together with this Checker.
 * 
 * @see Checker
 */
public abstract class IterativeChecker<T, I> extends Checker<T> {

	
	final Checker<I> checker;
	
	private final Checker<List<I>> listChecker;
	
	protected IterativeChecker(Checker<I> pChecker) {
		this(pChecker, null);
	}
	
	protected IterativeChecker(Checker<I> pChecker, Checker<List<I>> pListChecker) {
		checker = pChecker;
		listChecker = pListChecker;
	}
	
	/** Returns the items of the subject, algorithm depends on implementation. If necessary,
	 * non-POJO might return a POJO List.
	 * 
	 * @param pSubject the (isolated) subject that may contain a List
	 * @return the items, but never null 
	 * @throws {@link ResourceException} if resources can not be read.
	 */
	protected abstract List<I> getItems(T pSubject) throws ResourceException;

	/** Returns the Key for the item, denoting the purpose.
	 * 
	 * @param pItem the object, which NON-uniqueness is to be checked.
	 * @return the key for the object, when checking for NON-uniqueness
   * the default implementation of this method returns the item.
	 */
	protected Object getItemKey(I pItem) throws ResourceException {
		return(pItem);
	}
	/** called if two items with the same key have been found.
	 * Timing for this method is such that it is called scanning one item of the list
	 * (and after {@link #getItemKey} has been calles), even if both objects 
	 * are near the list beginning.
	 * 
	 * @param pKey key of the items in conflict
	 * @param pFirstItem first item (in the items list) in conflict
	 * @param pSecondItem second item in conflict
	 * @return true if the duplate should be checked anyway
   * 
   * 
   * @throws {@link ResourceException} if resources can not be read.
	 */
	protected boolean duplicateItem(Object pKey, I pFirstItem, I pSecondItem) 
      throws ResourceException {
		return(false);
	}
	
	/**
	 * @see Checker#doCheck
	 */
	@Override
	void doCheck(CheckProtocolState protocol, T pSubject) throws ResourceException {
		final Iterator<I> items = getListIterator(protocol, pSubject).iterator();

		// Maps each key to its first item, to detect duplicates within one pass.
		final Map<Object, I> checkedItems = new HashMap<Object, I>(); // TODO: config for size

		// Stops on a total abort, but skips only single items aborted by ignore or ABORT_CURRENT.
		while (items.hasNext() && !protocol.isTotallyAborted()) {
			I item = items.next();
			
			if (!protocol.isAborted(item)) {
          
          final Object key = getItemKey(item);
          // A null key disables duplicate detection for that item.
          if (key != null) {
            // A duplicate is checked only if duplicateItem returns true; the map keeps the first
            // item.
            if (checkedItems.containsKey(key)) { // no duplicates
              if (!duplicateItem(key, checkedItems.get(key), item))
                continue;
            } 
            else
              checkedItems.put(key, item );
          }
          checker.performCheck(protocol, item);
		    }
		}
	}


	@Override
	List getSubcheckers() {
		if (listChecker == null)
			return(Collections.singletonList(checker));
			
		List ret = new ArrayList(2);
		ret.add(checker);
		ret.add(listChecker);
		return(ret);
	}

	List<I> getListIterator(CheckProtocolState protocol, T pSubject) throws ResourceException {
		List<I> itemList = getItems(pSubject);

		// getItems is called before the abort test, so it also runs for an aborted subject.
		if (protocol.isAborted(pSubject))
		  return(Collections.emptyList());

		if (listChecker != null) {
		  // The list checker runs on the whole list before any item is checked; aborting the list
		  // skips all items.
		  listChecker.performCheck(protocol, itemList);
			if (protocol.isAborted(itemList))
			  return(Collections.emptyList());
		}
		return(itemList);
	}
}
