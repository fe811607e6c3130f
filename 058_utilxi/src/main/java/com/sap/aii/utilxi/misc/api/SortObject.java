package com.sap.aii.utilxi.misc.api;

/**
 * Wraps a comparable object together with its index so that sorting the
 * wrappers tells where each object came from (see {@link ArrayUtil#sort}).
 * Ordering is the natural order of the objects.
 */
class SortObject implements Comparable
{
    private int myIndex;
    private Comparable myObject;

    /**
     * The index is only read back after sorting. It plays no part in ordering, equality or the
     * hash.
     */
    public SortObject(Comparable object, int index)
    {
        myObject = object;
        myIndex = index;
    }

    public int getIndex()
    {
        return myIndex;
    }

    /**
     * Any object that is not a SortObject sorts first; the index is not used, so equal
     * elements compare as 0 whatever their positions.
     */
    public int compareTo(Object o)
    {
        if (o == this)
            return 0;
        // Both wrapped objects must be non-null and comparable with each other, or this throws.
        if (o instanceof SortObject)
            return myObject.compareTo(((SortObject) o).myObject);
        return -1;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (o instanceof SortObject)
            return myObject.compareTo(((SortObject) o).myObject) == 0;
        return false;
    }

    public int hashCode()
    {
        return myObject == null ? 0 : myObject.hashCode();
    }
}
