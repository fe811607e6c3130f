package com.sap.aii.utilxi.core.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <p> Utility class to manipulate with collection based classes.</p>
 */
public class CollectionUtil {

	private static final String nullStringRepresentation = "<null>";

	//Hide the default constructor of Utility class CollectionUtil
	private CollectionUtil() {
	}

	/**
	 * <p>Provide method to sort input objects in ascending order for the given comparator.
	 * It is a workaround to sort Iterator/Enumeration object in a extensive way since
	 * they can not be directly converted into arrays and sorted by calling
	 * Arrays.sort(Object))</p>.
	 *
	 * @param in
	 * input Iterator object
	 * @param comp
	 * comparator supplied by user. If it's null then all elements must implement
	 * Comparable interface, and they must be mutually comparable
	 * @returns
	 * A sorted object Iterator
	 */
	public static Iterator sort(Iterator in, Comparator comp) {
		// Collects everything first, so the input iterator is exhausted after this call and an
		// infinite iterator never returns.
		List list = new LinkedList();

		while (in.hasNext()) {
			list.add(in.next());
		}
		if (comp == null) {
			// With no comparator the elements' natural order is used; a ClassCastException is
			// thrown if they are not mutually comparable.
			Collections.sort(list);
		}
		else {
			Collections.sort(list, comp);
		}
		return list.iterator();
	}

	/**
	 * <p>Provide method to sort input objects in ascending order for the given comparator.
	 * It is a workaround to sort Iterator/Enumeration object in a extensive way since
	 * they can not be directly converted into arrays and sorted by calling
	 * Arrays.sort(Object)</p>.
	 *
	 * @param in
	 * input Enumeration object
	 * @param comp
	 * comparator supplied by user. If it's null then all elements must implement
	 * Comparable interface, and they must be mutually comparable
	 * @returns
	 * A sorted object Enumeration
	 */
	public static Enumeration sort(Enumeration in, Comparator comp) {
		List list = new LinkedList();

		while (in.hasMoreElements()) {
			list.add(in.nextElement());
		}
		if (comp == null) {
			Collections.sort(list);
		}
		else {
			Collections.sort(list, comp);
		}
		return Collections.enumeration(list);
	}

	/**
	 * Generate "{element1,element2,...}" format list string having assbolute
	 * prefix, delimiter and postfix.
	 *
	 * @param  list     List to be converted to string.
	 * @return          Generated list string.
	 * @see             CollectionUtil#listToString(List,String,String,String)
	 */
	public static String listToString(final List list) {
		return listToString(list, "{", ",", "}");
	}

	/**
	 * Generate list string based on input parameters.
	 *
	 * @param list      List to be converted to string.
	 *
	 * @param prefix    Prefix of the generated string.
	 *
	 * @param delimiter Delimiter of the generated string.
	 *
	 * @param postfix   Postfix of the generated string.
	 *
	 * @return generated list string.
	 */
	public static String listToString(final List list,
			final String prefix,
			final String delimiter,
			final String postfix) {

		if (list == null) {
			return nullStringRepresentation;
		}
		final StringBuffer ret = new StringBuffer(prefix);
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				ret.append(delimiter);
			}
			ret.append(list.get(i) != null ? list.get(i).toString() : nullStringRepresentation);
		}
		ret.append(postfix);
		return ret.toString();
	}

	/**
	 * Compute intersection of collections.
	 *
	 * @param  collections      collections
	 *
	 * @return returns a set, being an intersection of the supplied collections,
	 *         or null if the collection of collections was empty.
	 */
	public static <T> Set<T> intersect (final Collection<Collection<T>> collections) {

		// minSize is only read once min is set, so the initial value of -1 never takes part in a
		// comparison.
		int minSize = -1;
		Collection<T> min = null;

		for (final Collection<T> intersector : collections) {
			final int size = intersector.size();
			// Any empty collection makes the intersection empty, so the method returns early
			// without scanning the rest.
			if (size == 0) {
				return Collections.emptySet();
			}
			// A collection of size one is the smallest possible non-empty start, so the search for
			// a smaller one stops here; empty collections later in the loop are then caught by
			// retainAll.
			if (size == 1) {
				min = intersector;
				break;
			}
			if (min == null || size < minSize) {
				min = intersector;
				minSize = size;
			}
		}

		// min is null only when no collections were supplied, which is the documented null result.
		if (min == null) {
			return null;
		}

		final Set<T> ret = new HashSet<T>(min);

		for (final Collection<T> intersector : collections) {
			// The identity check skips only the chosen starting collection; a duplicate reference
			// to the same collection is skipped too, which does not change the result.
			if (intersector == min) {
				continue;
			}
			ret.retainAll(intersector);
			if (ret.isEmpty()) {
				return Collections.emptySet();
			}
		}

		return ret;
	}

	/**
	 * The union of all sets in the supplied collection<br>
	 * According to set theory.
	 *
	 * The union of all sets of objects is a set containing at least all the objects of any of the sets
	 *
	 * @param  collections
	 *         contains the sets to unite. The objects in the set must implement the from java.util.Collection interface, but the objects in the sets maybe of any type.
	 *
	 * @return returns a set, being a unition of the supplied sets
	 */
	public static Set unite(final Collection collections) {
		Set ret = new HashSet();
		Iterator colls = collections.iterator();
		while (colls.hasNext()) {
			// Every element of collections must itself be a Collection, otherwise a
			// ClassCastException is thrown.
			Collection collection = (Collection) colls.next();
			ret.addAll(collection);
		}
		return ret;
	}

	/**
	 * This method acts optimal for larger collections, to find
	 * whether these two given collections have anything in common.<br>
	 * The collections don't have to be of the same type.
	 * @pre col1!= null && col2 != null
	 */
	public static boolean doIntersect(final Collection col1, final Collection col2) {
		Iterator small;
		Collection large;
		// The smaller collection is iterated and the larger is probed with contains, which pays
		// off when contains is fast, as in hash sets.
		if (col1.size() < col2.size()) {
			small = col1.iterator();
			large = col2;
		}
		else {
			small = col2.iterator();
			large = col1;
		}
		while (small.hasNext()) {
			if (large.contains(small.next())) {
				return true;
			}
		}
		return false;
	}
}
