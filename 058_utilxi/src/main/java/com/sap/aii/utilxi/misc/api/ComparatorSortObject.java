/*
 * Pairs an object with its index and a Comparator so that the pair can be sorted by natural
 * ordering. compareTo and equals both delegate to the comparator, while getIndex reports the
 * position recorded at construction.
 */
package com.sap.aii.utilxi.misc.api;

import java.util.Comparator;

/**
 * Wraps an object together with its index so that it can be ordered by a {@link Comparator}.
 */
class ComparatorSortObject implements Comparable
{
    private int myIndex;
    private Object myObject;
    private Comparator myComparator;

    public ComparatorSortObject(Object object, int index, Comparator comp)
    {
        myObject = object;
        myIndex = index;
        myComparator = comp;
    }

    public int getIndex()
    {
        return myIndex;
    }

    public int compareTo(Object o)
    {
        int result = 0;

        // Against anything that is not a ComparatorSortObject, this object sorts first, because
        // the result is -1.
        if ((o == this))
            result = 0;
        else if (o instanceof ComparatorSortObject)
            result =
                myComparator.compare(myObject,
                    ((ComparatorSortObject) o).myObject);
        else
            result = -1;

        return result;
    }

    public boolean equals(Object o)
    {
        boolean result = false;

        if ((o == this))
            result = true;
        else if (o instanceof ComparatorSortObject)
        {
            // Equality means the comparator returns 0; the wrapped objects' own equals is not
            // used.
            result =
                (myComparator.compare(myObject,
                    ((ComparatorSortObject) o).myObject) == 0);
        }

        return result;
    }

    public int hashCode()
    {
        int result = 0;

        // A null wrapped object hashes to 0.
        if (myObject != null)
            result = myObject.hashCode();

        return result;
    }
}
