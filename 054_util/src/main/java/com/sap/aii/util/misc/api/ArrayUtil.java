package com.sap.aii.util.misc.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 
 * Utility class which supplies various features realized for arrays and array
 * lists.
 */
public class ArrayUtil {
	
	/**
	 * Creates and returns an ArrayList from the given array. Used in methods
	 * that return ArrayList instead of Object[].
	 * 
	 * @param array
	 * @return an ArrayList with array's content
	 */
	public static ArrayList createArrayList(Object[] array) {
		// Null input gives null, not an empty list; callers must check.
		if (array == null) {
			return null;
		}
		ArrayList myArrayList = new ArrayList(array.length);
		for (int i = 0; i < array.length; i++) {
			myArrayList.add(array[i]);
		}
		return myArrayList;
	}
		
	
	/**
	 * Sort an array of objects, which implement the Comparable interface.
	 * 
	 * @param objects
	 * @param ascending
	 * true: sort in ascending order
	 * false: sort in descending order
	 * @return
	 * the map that contains the permutation of the original object array
	 */
	public static int[] sort(Comparable[] objects, boolean ascending) {
		// Null or empty input gives an empty index map rather than null.
		if (objects == null || objects.length == 0) {
			return new int[0];
		}

		int size = objects.length;
		SortObject[] sorts = new SortObject[size];				
		for (int i=0;i<sorts.length;i++) {
			// Each element keeps its original position so the result maps sorted rank to source
			// index.
			sorts[i] = new SortObject(objects[i],i);
		}
		
		// sort it
		Arrays.sort(sorts);
		
		// get permutated index map
		int[] myIndexMap = new int[size];		
		// Result entry i is the original index of the element at rank i. Example: {"b","a","c"}
		// ascending gives {1,0,2}; descending gives {2,0,1}.
		if (ascending) {
			for (int i=0;i<size;i++) {				
				myIndexMap[i] = sorts[i].getIndex();
			}
		} else {
			for (int i=0;i<size;i++) {
				// Descending order is the ascending result reversed, so elements that compare
				// equal also appear in reversed relative order.
				myIndexMap[size-1-i] = sorts[i].getIndex();				
			}
		}
		return myIndexMap;
	}

	/**
	 * Sort an array of objects by a given Comparator object.
	 * 
	 * @param objects
	 * @param comp
	 * @param ascending
	 * true: sort in ascending order
	 * false: sort in descending order
	 * @return
	 * the map that contains the permutation of the original object array
	 */
	public static int[] sort(Object[] objects, Comparator comp, boolean ascending) {
		if (objects == null || objects.length == 0) {
			return new int[0];
		}

		int size = objects.length;
		ComparatorSortObject[] sorts = new ComparatorSortObject[size];				
		for (int i=0;i<sorts.length;i++) {
			// Every wrapper shares the same comparator; the comparator decides how null elements
			// are handled.
			sorts[i] = new ComparatorSortObject(objects[i],i,comp);
		}
		
		// sort it
		Arrays.sort(sorts);
		
		// get permutated index map
		int[] myIndexMap = new int[size];		
		if (ascending) {
			for (int i=0;i<size;i++) {				
				myIndexMap[i] = sorts[i].getIndex();
			}
		} else {
			// Filled from the end, so index size-1 gets the smallest element; with size 3 the
			// ranks 0,1,2 go to slots 2,1,0.
			for (int i=0;i<size;i++) {
				myIndexMap[size-1-i] = sorts[i].getIndex();				
			}
		}
		return myIndexMap;
	}
}
