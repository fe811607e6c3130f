package com.sap.aii.util.misc.api;

import java.util.Comparator;

/**
 * Special comparator provided to filter the result of an existing comparator.
 */
public class FilterComparator implements Comparator {
    private Comparator comp;
    private boolean inverse;

    /**
     * Combines a comparator to a FilterComparator.
     *
     * @param comp Existing comparator.
     * @param inverse Inverts the result of the comparison, if true.
     */
    public FilterComparator(Comparator comp, boolean inverse) {
        this.comp    = comp;
        this.inverse = inverse;
    }

    /**
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object o1, Object o2) {
        // With inverse, the arguments are swapped rather than the result negated, which reverses
        // the order without negating Integer.MIN_VALUE.
        Object left, right;
        if (inverse) {
            left = o2;
            right = o1;
        }
        else {
            left = o1;
            right = o2;
        }
        // With no comparator, both objects must be Comparable, otherwise a ClassCastException is
        // thrown.
        if (comp == null)
            // Use the natural ordering.
            return ((Comparable)left).compareTo(right);
        else
            return comp.compare(left, right);
    }
}
