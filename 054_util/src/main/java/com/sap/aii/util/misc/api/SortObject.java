package com.sap.aii.util.misc.api;

/**
 * <CODE>SortObject</CODE> wraps an object and additionally represents its
 * position (index) in a list.
 * 
 *
 */
class SortObject implements Comparable {
	/**
	 * The original list position is kept so that callers can map sorted entries back to where they
	 * came from.
	 */
	private int mt_Index;
	private Comparable mt_Object;

	/**
	 * Creates a SortObject with an object and its current index in a list.
	 * @param index old index in a list
	 * @param object object to be wrapped
	 */
	public SortObject(Comparable object, int index) {
		mt_Object = object;
		mt_Index = index;
	}

	/**
	 * Returns the index in the old list.
	 * @return old index
	 */
	public int getIndex() {
		return mt_Index;
	}
	
	public int compareTo(Object o) {
		// A wrapper holding null sorts after every other object.
		if (o == null && mt_Object == null) {
			return 0;
		}
		if (mt_Object == null) {
			return 1;
		}
		if (o == null) {
			return -1;
		}
		if (o == this) {
			return 0;
		}

		if (o instanceof SortObject) {
			if (((SortObject)o).mt_Object == null) {
				return -1;
			}
			// Only the wrapped objects are compared. The index plays no part in the order.
			return mt_Object.compareTo(((SortObject)o).mt_Object);
		}

		// An argument that is not a SortObject ranks after this one.
		return -1;
	}

	public boolean equals(Object o) {
		if (o == null && mt_Object == null) {
			return true;
		}
		if (o == null || mt_Object == null) {
			return false;
		}
		if (o == this) {
			return true;
		}

		if (o instanceof SortObject) {
			return mt_Object.equals(((SortObject)o).mt_Object);
		}

		return false;
	 }
	 
	/**
	 * This matches equals: equal wrapped objects give equal hash codes, and null gives 0.
	 */
	public int hashCode() {
		return mt_Object != null ? mt_Object.hashCode() : 0;
	}	
}
