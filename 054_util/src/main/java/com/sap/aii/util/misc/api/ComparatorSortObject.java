/*
 * Pairs an object with an index and a comparator, so that ordering and equality follow the
 * comparator while getIndex reports the stored position.
 */
package com.sap.aii.util.misc.api;

import java.util.Comparator;

class ComparatorSortObject implements Comparable {
	private int myIndex;
	private Object myObject;
	private Comparator myComparator;

	public ComparatorSortObject(Object object, int index, Comparator comp) {
		myObject     = object;
		myIndex      = index;
		myComparator = comp;
	}

    public int getIndex() {
    	return myIndex;
    }

    /**
     * Any argument that is not a ComparatorSortObject always sorts after this one.
     */
    public int compareTo(Object o) {
        if (o == this)
            return 0;
        else if (o instanceof ComparatorSortObject)
            return myComparator.compare(myObject, ((ComparatorSortObject)o).myObject);
        else
            return -1;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        else if (o instanceof ComparatorSortObject)
            return myComparator.compare(myObject, ((ComparatorSortObject)o).myObject) == 0;
        else
            return false;
    }

    public int hashCode() {
        return myObject != null ? myObject.hashCode() : 0;
    }
}
