/*
 * Copies object arrays into an ArrayList or Vector, and computes sort permutations. The sort
 * methods wrap each element with its original position, sort the wrappers with Arrays.sort, and
 * return the positions in sorted order. Callers can then reorder parallel arrays while the input
 * array itself stays untouched.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class ArrayUtil {

	public ArrayUtil() {
		super();
	}

	/**
	 * A null array yields null rather than an empty list; elements, nulls included, are added in
	 * input order.
	 */
	public static ArrayList createArrayList(final Object[] array) {
		if (array == null) {
			return null;
		}
		ArrayList myArrayList = new ArrayList(array.length);
		for (int i = 0; i < array.length; i++) {
			myArrayList.add(array[i]);
		}
		return myArrayList;
	}

	public static Vector createVector(final Object[] array) {
		if (array == null) {
			return null;
		}
		Vector myVector = new Vector(array.length);
		for (int i = 0; i < array.length; i++) {
			myVector.add(array[i]);
		}
		return myVector;
	}

	/**
	 * Returns an index map, not sorted values: entry k is the original position of the element
	 * ranked k. Null or empty input gives an empty array, never null. Ordering comes from
	 * SortObject's own comparison, and Arrays.sort on objects is stable, so equal elements keep
	 * their input order.
	 */
	public static int[] sort(final Comparable[] m_array, final boolean m_forward) {
		if ((m_array == null) || (m_array.length == 0)) {
			return new int[0];
		}

		final int size = m_array.length;

		final SortObject[] sorts = new SortObject[size];
		for (int i = 0; i < sorts.length; i++) {
			sorts[i] = new SortObject(m_array[i], i);
		}

		Arrays.sort(sorts);

		int[] myIndexMap = new int[size];

		if (m_forward) {
			for (int i = 0; i < size; i++) {
				myIndexMap[i] = sorts[i].getIndex();
			}
		}

		else {
			// Descending order fills the map from the back: if the sorted wrappers carry indexes
			// 1, 2, 0, the result is 0, 2, 1.
			for (int i = 0; i < size; i++) {
				myIndexMap[(size - 1) - i] = sorts[i].getIndex();
			}
		}

		return myIndexMap;
	}

	/**
	 * Same index-map contract as the Comparable variant, except that each wrapper is also given
	 * comp.
	 */
	public static int[] sort(final Object[] m_array, final Comparator comp,
			final boolean m_forward) {
		if ((m_array == null) || (m_array.length == 0)) {
			return new int[0];
		}

		final int size = m_array.length;

		final ComparatorSortObject[] sorts = new ComparatorSortObject[size];
		for (int i = 0; i < sorts.length; i++) {
			sorts[i] = new ComparatorSortObject(m_array[i], i, comp);
		}

		Arrays.sort(sorts);

		int[] myIndexMap = new int[size];

		if (m_forward) {
			for (int i = 0; i < size; i++) {
				myIndexMap[i] = sorts[i].getIndex();
			}
		}

		else {
			for (int i = 0; i < size; i++) {
				myIndexMap[(size - 1) - i] = sorts[i].getIndex();
			}
		}

		return myIndexMap;
	}

}
