package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * implements a checker that is able to match two sets of items (say "old" and "new") against each other.
 * It is derived from {@link MatchChecker} but does not expose the map based interface of
 * {@link MatchChecker}, so it is hopefully simpler to use.
 * <p>
 * The checkers passed at construction time are only fed with the items themselves. That means that a checker
 * for both results will obtain an array of items of length 2 as subject while the checkers for the single
 * sides instead obtain the not matched items directly as their subject.
 *
 * @param T The type of objects used to obtain the actual items to check from
 * @param I The type of the items to check
 */
public abstract class MatchCheckerSimple<T,I> extends MatchChecker<T,I> {
	/**
	 * Constructs the matcher
	 * @param bothChecker The checker for the matched items, obtaining an array of both items
	 * @param onlyFirstChecker The checker for the items only yielded by the first call
	 * @param onlySecondChecker The checker for the items only yielded by the second call
	 */
	protected MatchCheckerSimple(Checker<Object[]> bothChecker, Checker<I> onlyFirstChecker,
	                             Checker<I> onlySecondChecker) {
		// The both-checker receives a two-element array of the first and second item, while the
		// single-side checkers receive the unmatched item itself.
		super(new MatchAdapterChecker<I>(bothChecker,onlyFirstChecker,onlySecondChecker));
	}

	/**
	 * implements the collecting step simpler.
	 * @param eo The object representing the "source" of the items
	 * @param first Shall the "first" items be delivered or the "later" ones?
	 * @return A list of items to check if first is passed as <code>true</code>, the later ones otherwise.
	 * @throws ResourceException In case errors occurred while collecting the items to check
	 */
	protected abstract Collection<I> getMatchingCollection(T eo, boolean first) throws ResourceException;

	/**
	 * Returns a match key for an "aspect" of an item to check. If no special stuff is needed for aspects, the item can be passed.
	 * @param item The item to collect an aspect for.
	 * @param first Is the item from "first" or "later"?
	 * @return The aspect of the item to use as match key
	 * @throws ResourceException In case errors occurred while collecting the items to check
	 */
	protected Object getMatchKey(I item, boolean first) throws ResourceException {
		return item;
	}

	/**
	 * Called if an item with an already seen match key is found on the same side
	 * @param first Is the item from "first" or "later"?
	 * @param key The key for which firstItem and duplicateItem are duplicates
	 * @param firstItem The first item with the given key
	 * @param duplicateItem The item with a key that had been seen already, should correspond to <b>firstItem</b>
	 * @return The item to use for the key, by default the first item
	 * @throws ResourceException In case errors occurred while handling the items to check
	 */
	protected I duplicateItem(boolean first, Object key, I firstItem, I duplicateItem) throws ResourceException {
		return firstItem;
	}

	/** key is used as flag if on "old" or "new" branch*/
	private static final Object FIRST = new Object(), SECOND = new Object();

	/**
	 * The two sides are keyed by the private FIRST and SECOND markers, so the map always has
	 * exactly two entries and the key identity tells the sides apart.
	 */
	protected final Map<Object, Collection<I>> getMatchCollections(T eo) throws ResourceException {
		Map<Object, Collection<I>> ret = new HashMap<Object,Collection<I>>(2);
		ret.put(FIRST, getMatchingCollection(eo,true));
		ret.put(SECOND, getMatchingCollection(eo,false));
		return ret;
	}

	protected final Object getMatchKey(Object collection, I item) throws ResourceException {
		// Translates the side marker back into the boolean form offered to subclasses; any
		// collection other than FIRST counts as the second side.
		return getMatchKey(item, collection==FIRST);
	}

	protected final I duplicateItem(Object collection, Object key, I prev, I cur) throws ResourceException {
		return duplicateItem(collection == FIRST, key, prev, cur);
	}


	/** the subchecker that handles the sequencing */
	private static class MatchAdapterChecker<I> extends SwitchChecker<Map<Object,I>> {
		/**
		 * Map subjects with a single entry are switched to the one-side checker for that side; all
		 * other subjects go to the both-checker as the default.
		 */
		private MatchAdapterChecker(Checker<Object[]> bothChecker, Checker<I> onlyFirstChecker,
		    Checker<I> onlySecondChecker) {
			super(getCheckerMap(onlyFirstChecker,onlySecondChecker), new BothChecker<I>(bothChecker));
		}

		/** we check switch by the key of the single collect object */
		protected Object getSwitchKey(Map<Object,I> subject) {
			// A subject with two entries is a matched pair; returning null finds no entry in the
			// checker map, so the default both-checker runs.
			if (subject.size()!=1) return null;
			return subject.keySet().iterator().next();
		}

		private static <I> Map<Object,Checker<Map<Object,I>>> getCheckerMap(Checker<I> onlyFirstChecker,
		    Checker<I> onlySecondChecker) {
			Map<Object,Checker<Map<Object,I>>> ret = new HashMap<Object,Checker<Map<Object,I>>>(2);
			ret.put(FIRST, new OneChecker<I>(onlyFirstChecker));
			ret.put(SECOND, new OneChecker<I>(onlySecondChecker));
			return ret;
		}

		/** extracts the only I and runs the given checker on that */
		private static class OneChecker<I> extends CompoundChecker<Map<Object,I>,I> {
			private OneChecker(Checker<I> checker) {
				// A null checker adds nothing, so unmatched items on that side are not checked at
				// all.
				if (checker!=null) addChecker(checker);
			}

			protected I mapSubject(Map<Object,I> subject) {
				// Only reached for single-entry maps, so the one value is the unmatched item.
				return subject.values().iterator().next();
			}
		}

		/** extracts the two I and runs the given checker with the two of them in an array */
		private static class BothChecker<I> extends CompoundChecker<Map<Object,I>,Object[]> {
			private BothChecker(Checker<Object[]> checker) {
				if (checker!=null) addChecker(checker);
			}

			protected Object[] mapSubject(Map<Object,I> subject) {
				// Position 0 always holds the first side and position 1 the second; a missing side
				// would show up as null.
				I first = subject.get(FIRST), second = subject.get(SECOND);
				return new Object[] {first, second };
			}
		}
	}
}
