package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * implements a check for nested structures of objects.
 * <br>
 * Subclasses may implement {@link #getItemKey}
 * to return an aspect of an item that identifies it logically. If the same logical item is found twice,
 * first {@link #duplicateItem duplicateItem} is called to give
 * subclasses the chance to run some special code. If {@link #duplicateItem duplicateItem} returns
 * <code>false</code>, the same item is never checked twice.
 *
 * @param T The type of the objects that have to be checked
 */
public abstract class RecursiveChecker<T> extends IterativeChecker<T,T> {
	/**
	 * creates the class with a checker for the single items to check
	 * @param itemChecker The checker for the single item
	 */
	protected RecursiveChecker(Checker<T> itemChecker) {
		super(itemChecker);
	}
	/**
	 * creates the class from itemChecker and listChecker
	 * @param itemChecker The checker for the single item
	 * @param listChecker The checker for the lists of items
	 * @see #RecursiveChecker(Checker) RecursiveChecker(Checker)
	 */
	protected RecursiveChecker(Checker<T> itemChecker, Checker<List<T>> listChecker) {
		super(itemChecker,listChecker);
	}

	/**Map of key -> item in use by current thread*/
	private final CheckLocal<Map<Object,T>> alreadyChecked = new CheckLocal<Map<Object,T>>() {
		protected Map<Object,T> initialValue() {
			return new HashMap<Object,T>();
		}
	};

	/** implements the recursion */
	void doCheck(CheckProtocolState protocol,T cur) throws ResourceException {
		// The map is per check run, so a key seen earlier in the same run counts as a duplicate
		// even across different branches of the nesting.
		Map<Object,T> key2Items = alreadyChecked.get();

		Object key = getItemKey(cur);
		// A null key disables duplicate detection for that item, so it is checked every time it is
		// reached.
		if (key != null) {
			if (key2Items.containsKey(key)) {
				T hadBefore = key2Items.get(key);
				// A duplicate is only checked again, together with its children, if duplicateItem
				// returns true. The first item stays stored under the key.
				if (!duplicateItem(key,hadBefore,cur)) return;
			} else {
				key2Items.put(key,cur);
			}
		}

		checker.performCheck( protocol, cur );

		// The loop stops as soon as the whole protocol is aborted. Children that are already
		// aborted individually are skipped.
		for (Iterator<T> subjects=getListIterator(protocol,cur).iterator(); subjects.hasNext() && !protocol.isTotallyAborted();) {
			T next = subjects.next();
	
			if (!protocol.isAborted(next)) {
				// Recursion goes through performCheck rather than doCheck, so each child passes
				// the same entry handling as the root.
				performCheck( protocol, next );
			}
		}
	}

}
