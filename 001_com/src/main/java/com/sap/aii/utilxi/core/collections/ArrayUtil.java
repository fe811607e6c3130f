package com.sap.aii.utilxi.core.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Array utilities.
 */
public class ArrayUtil {

	/**
	 * Used both for a null array and for each null element, so the two cases look the same in the
	 * output string.
	 */
	private static final String nullStringRepresentation = "<null>";

	//Hide the default constructor of Utility class ArrayUtil
	private ArrayUtil() {
	}

    /**
     *  Converts any array to ArrayList.
     *
     *  @param array
     *      Array to be converted to ArrayList
     *  @return
     *      Result of the conversion.
     *  @see ArrayUtil#createTypedArrayList(Object[])
     */
	public static ArrayList createArrayList(Object[] array) {
		if (array == null) {
			return null;
		}

		//$JL-JUNIT$
		List list = Arrays.asList(array);
		// Arrays.asList returns a fixed-size list backed by the array; the type check keeps the
		// cast from failing when that list is not a java.util.ArrayList, and the copy below is
		// then a separate, resizable list.
		if (list instanceof ArrayList) {
			return (ArrayList) list;
		}
		else {
			//$JL-WRAPPER$
			final ArrayList myArrayList = new ArrayList(array.length);
			for (int i = 0; i < array.length; i++) {
				myArrayList.add(array[i]);
			}
			return myArrayList;
		}
	}


    /**
     *  @see ArrayUtil#createArrayList(Object[])
     */
	public static <E> ArrayList<E> createTypedArrayList(E[] array) {
		if (array == null) {
			return null;
		}

		//$JL-JUNIT$
		final ArrayList<E> myArrayList = new ArrayList<E>(array.length);
		for (E entry : array) {
			myArrayList.add(entry);
		}
		return myArrayList;
	}

    /**
     *  Converts any array to Vector.
     *
     *  @param array
     *      Array to be converted to Vector
     *  @return
     *      Result of the conversion.
     */
	public static Vector createVector(Object[] array) {
		if (array == null) {
			return null;
		}
		//$JL-WRAPPER$
		final Vector myVector = new Vector(array.length);
		for (int i = 0; i < array.length; i++) {
			myVector.add(array[i]);
		}
		return myVector;
	}

	/**
	 *  Sorts objects in array.
	 *
	 *  @param objects
	 *      Objects to be sorted.
	 *  @param ascending
	 *      Instructs the method how to compare objects.
	 *  <ul>
	 *    <li><b>true</b> - ascending order</li>
	 *    <li><b>false</b> - descending order</li>
	 *  </ul>
	 *  @return
	 *      Relative indexes treated as result of the sorting of the array.<br>
	 * <p>The objects array itself is not modified.</p>
	 */
	public static int[] sort( final Comparable[] objects, final boolean ascending ) {
		// A null or empty input gives an empty index map rather than null, so callers can always
		// iterate the result.
		if ( (objects == null) || (objects.length == 0) ) {
			return new int[0];
		}
		final int size = objects.length;
		final SortObject[] sorts = new SortObject[size];
		for (int i = 0; i < sorts.length; i++) {
			sorts[i] = new SortObject(objects[i], i);
		}
		// Arrays.sort is stable, so equal values keep their original relative order in ascending
		// mode; descending mode reverses them.
		Arrays.sort(sorts);
		final int[] myIndexMap = new int[size];
		if ( ascending ) {
			for (int i = 0; i < size; i++) {
				myIndexMap[i] = sorts[i].getIndex();
			}
		}
		else {
			for (int i = 0; i < size; i++) {
				// Descending order is the ascending result written back to front, e.g. with size 3
				// the smallest index lands in slot 2 and the largest in slot 0.
				myIndexMap[size - 1 - i] = sorts[i].getIndex();
			}
		}
		return myIndexMap;
	}

	/**
	 *  Sorts objects in array.
	 *
	 *  @param objects
	 *      To be sorted.
	 *  @param comp
	 *      Comparator for comparing objects.
	 *  @param ascending
	 *     <ul>
	 *       <li><b>true</b> - ascending order</li>
	 *       <li><b>false</b> - descending order</li>
	 *     </ul>
	 *  @return
	 *     Relative indexes treated as result of the sorting of the array.<br>
	 *     <p>The objects array itself is not modified.</p>
	 */
	public static int[] sort( final Object[] objects, final Comparator comp, final boolean ascending ) {
		if ( (objects == null) || (objects.length == 0) ) {
			return new int[0];
		}
		final int size = objects.length;
		final ComparatorSortObject[] sorts = new ComparatorSortObject[size];
		for (int i = 0; i < sorts.length; i++) {
			sorts[i] = new ComparatorSortObject(objects[i], i, comp);
		}
		// Every holder carries the same comparator, so the sort order depends only on comp; comp
		// must accept null elements if the array holds them.
		Arrays.sort(sorts);
		final int[] myIndexMap = new int[size];
		if ( ascending ) {
			for (int i = 0; i < size; i++) {
				myIndexMap[i] = sorts[i].getIndex();
			}
		}
		else {
			for (int i = 0; i < size; i++) {
				myIndexMap[size - 1 - i] = sorts[i].getIndex();
			}
		}
		return myIndexMap;
	}

    /**
     *
     *  Generate {element1,element2,...} format array string. By default "{" prefix and "}" postfix are used
     *
     *  @param  aObjects               Array of elements.
     *  @return Generated string in the format {element1,element2,...}.
     *  @see    ArrayUtil#arrayToString(Object[], String, String, String)
     */
	public static String arrayToString(final Object[] aObjects) {
		return arrayToString(aObjects, "{", ",", "}");
	}

    /**
     *
     *  Generate the array string value using the specified prefix, delimiter and postfix.
     *
     *  @param  aObjects                   Array of objects.
     *
     *  @param  aPrefix                    Prefix before the concatenated string.
     *
     *  @param  aDelimiter                 Delimiter used for concatenation of individual elements.
     *
     *  @param  aPostfix                   Postfix after the concatenated string.
     *
     *  @return Generated array string.
     *  @see    ArrayUtil#arrayToString(Object[])
     */
	public static String arrayToString(final Object[] aObjects,
			final String aPrefix,
			final String aDelimiter,
			final String aPostfix) {
		// A null array yields "<null>" with no prefix or postfix, while an empty array yields just
		// prefix plus postfix, e.g. "{}".
		if (aObjects == null) return nullStringRepresentation;
		final StringBuffer ret = new StringBuffer(aPrefix);
		for (int i = 0; i < aObjects.length; i++) {
			if (i > 0) {
				ret.append(aDelimiter);
			}
			ret.append(aObjects[i] != null ? aObjects[i].toString() : nullStringRepresentation);
		}
		ret.append(aPostfix);
		return ret.toString();
	}

    /**
     *  Less-than (&lt;) implementation for byte[].
     *
     *  @param  aFirstOperand           First byte[] operand.
     *
     *  @param  aSecondOperand          Second byte[] operand.
     *
     *  @return <B>true</B>, if the first operand is <B>less than</B> the second operand.
     */
	public static boolean lessThan(final byte[] aFirstOperand, final byte[] aSecondOperand) {
		// A null array counts as less than any non-null array; two nulls are not less than each
		// other.
		if (aFirstOperand == null || aSecondOperand == null) {
            return (aFirstOperand == null && aSecondOperand != null);
        }
		// Compares signed bytes, so 0x80 (-128) sorts before 0x01; when one array is a prefix of
		// the other, the shorter one is smaller.
		for (int i = 0; i < aFirstOperand.length && i < aSecondOperand.length; ++i) {
			if (aFirstOperand[i] != aSecondOperand[i]) {
                return aFirstOperand[i] < aSecondOperand[i];
            }
		}
		return (aFirstOperand.length < aSecondOperand.length);
	}

    /**
     *  <B>Compare to</B> (comparator greater than/less than) imlementation for byte[].
     *
     *  @param  aFirstOperand           First byte[] operand.
     *
     *  @param  aSecondOperand           Second byte[] operand.
     *
     *  @return
     *         <B>0</B>, if they are <B>equal</B>.<BR>
     *         <B>-1</B>, if the first operand is <B>less than</B> the second operand.<BR>
     *         <B>+1</B>, ohterwise.
     */
	public static int compareTo(final byte[] aFirstOperand, final byte[] aSecondOperand) {
		// Arrays.equals covers the case of both null, so that pair returns 0 and never reaches
		// lessThan.
		if (Arrays.equals(aFirstOperand, aSecondOperand)) return 0;
		return lessThan(aFirstOperand, aSecondOperand) ? -1 : 1;
	}

	/**
	 *  This implementation is needed, because String[].compareTo() does not exist.
	 *  A <code>null</code> array is smaller than any non-null array; two <code>null</code>
	 *  arrays are equal.
	 *
	 *  @param  aLeftOperand            Left operand String[].
	 *
	 *  @param  aRightOperand           Right operand String[].
	 *
	 *  @return 0, in case of both operands equality;
	 *          the result of the first differing element comparison, if any;
	 *          otherwise -1 or +1, with the shorter array considered to be smaller.
	 */
	public static int compareTo(final String[] aLeftOperand, final String[] aRightOperand) {
		if (aLeftOperand == null) return (aRightOperand == null) ? 0 : -1;
		else if (aRightOperand == null) return +1;
		final int lSmallerLength = Math.min(aLeftOperand.length, aRightOperand.length);
		for (int i = 0; i < lSmallerLength; ++i) {
			// Elements are compared with String.compareTo, so a null element in the left array
			// throws NullPointerException.
			final int lCompare = aLeftOperand[i].compareTo(aRightOperand[i]);
			if (lCompare != 0) return lCompare;
		}
		// With an equal common prefix the shorter array is smaller, e.g. {"a"} against {"a","b"}
		// gives -1.
		return (aLeftOperand.length == aRightOperand.length) ? 0 : (aLeftOperand.length < aRightOperand.length ? -1 : +1);
	}


	/**
	 * Returns a part of the array
	 * @param aSource  The array to cut from
	 * @param aFromIncl Start index to copy from in the source array (included)
	 * @param aToExcl  End index to copy from in the source array (excluded)
	 * @return Created new array
	 */
	public static Object[] extract(Object[] aSource, int aFromIncl, int aToExcl) {
		//$JL-WRAPPER$
		final Object[] lSubArray = (Object[])Array.newInstance(aSource.getClass().getComponentType(), aToExcl-aFromIncl);
		// The result array has the component type of aSource, so it can hold every copied element.
		for (int i = 0; i < aToExcl-aFromIncl; ++i) {
			lSubArray[i] = aSource[aFromIncl+i];
		}
		return lSubArray;
	}

	/**
	 * Holder for a value and its original position in an array, used during sorting.
	 */
	private static class SortObject implements Comparable {

		private int myIndex;

		private Comparable myObject;

		private SortObject( final Comparable object, final int index ) {
			myObject = object;
			myIndex = index;
		}

		private int getIndex() {
			return myIndex;
		}

        @SuppressWarnings("unchecked")
		public int compareTo(Object o) {
			// A null value sorts after every non-null value, so in ascending mode nulls come last.
			if ( (o == null) && (myObject == null) ) {
				return 0;
			}
			if ( myObject == null ) {
				return 1;
			}
			if ( o == null ) {
				return -1;
			}
			if ( o == this ) {
				return 0;
			}
			if ( o instanceof SortObject ) {
				if ( ((SortObject) o).myObject == null ) {
					return -1;
				}
				// Values must be mutually comparable; a ClassCastException from the wrapped
				// compareTo propagates out of the sort.
				return myObject.compareTo(((SortObject) o).myObject);
			}
			return -1;
		}

		public boolean equals( Object o ) {
			if ((o == null) && (myObject == null)) {
				return true;
			}
			if ((o == null) || (myObject == null)) {
				return false;
			}
			if ( o == this ) {
				return true;
			}
			if ( o instanceof SortObject ) {
				return myObject.equals(((SortObject) o).myObject);
			}
			return false;
		}

		public int hashCode() {
			return myObject != null ? myObject.hashCode() : 0;
		}

	}

	/**
	 * Holder for a value, its original position in an array and the comparator used during sorting.
	 */
	private static class ComparatorSortObject implements Comparable {

		private int myIndex;

		private Object myObject;

		private Comparator myComparator;

		ComparatorSortObject(final Object object, final int index, final Comparator comp) {
			myObject = object;
			myIndex = index;
			myComparator = comp;
		}

		/**
		 * @return
		 *     Index in the original array.
		 */
		public int getIndex() {
			return myIndex;
		}

        @SuppressWarnings("unchecked")
		public int compareTo(Object o) {
			if (o == this) {
				return 0;
			}
			if (o instanceof ComparatorSortObject) {
				// Equality and order are both delegated to the comparator, so they agree; the hash
				// of the raw object is not tied to that comparator.
				return myComparator.compare(myObject, ((ComparatorSortObject) o).myObject);
			}
			return -1;
		}

        @SuppressWarnings("unchecked")
		public boolean equals(final Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof ComparatorSortObject) {
				return myComparator.compare(myObject, ((ComparatorSortObject) o).myObject) == 0;
			}
			return false;
		}

		public int hashCode() {
			return myObject != null ? myObject.hashCode() : 0;
		}

	}

	/**
	 * <p>Creates new array containing content of two other arrays. Used for
	 * merging arrays with similar content (don't need to be the same object!). Moreover
	 * it's possible to specify, what type should the target array be.
	 * @param ar1 First array
	 * @param ar2 Second array
	 * @param arrayClass Class of which the target array should consist
	 * @return New array containing all elements of ar1 and ar2 arrays
	 */
		public static Object[] appendArrays(Object[] ar1, Object[] ar2, Class arrayClass) {
			// arrayClass is the element type, so every element of ar1 and ar2 must be assignable
			// to it, otherwise an ArrayStoreException is thrown.
			Object[] result = (Object[])Array.newInstance(
				arrayClass,
				ar1.length + ar2.length);
			int i = 0;
			// each copy loop ends when an index runs past the end of its source array
			try {
				for (; ; ++i) {
					result[i] = ar1[i];
				}
			}
			catch (ArrayIndexOutOfBoundsException ex1) {
				try {
					for (; ; ++i) {
						result[i] = ar2[i - ar1.length];
					}
				}
				catch (ArrayIndexOutOfBoundsException ex2) {}
			}
			return result;
		}

		/**
		 * <p>Creates new array containing content of two other arrays. Used for
		 *  merging arrays with similar content (don't need to be the same object).
		 * @param ar1 First array
		 * @param ar2 Second array
		 * @return New array containing all elements of ar1 and ar2 arrays
		 */
		public static Object[] appendArrays(Object[] ar1, Object[] ar2) {
			return appendArrays(ar1, ar2, Object.class);
		}

}
