/*
 * Combines several filters into one: in OR mode a record passes when any child filter accepts it,
 * and in AND mode only when every child accepts it. Children are asked in the order they were
 * added, and the loop stops at the first answer that decides the result.
 */
package com.sap.aii.util.log.impl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MultiFilter implements Filter
{
    public static final int OR = 1;
    public static final int AND = 2;

    private int mode;
    private Vector filters;

    public MultiFilter()
    {
        this(OR);
    }

    public MultiFilter(int operation)
    {
        filters = new Vector();
        mode = operation;
    }

    public void addFilter(Filter filter)
    {
        filters.addElement(filter);
    }

    public boolean removeFilter(Filter filter)
    {
        return filters.removeElement(filter);
    }

    public Collection getFilters()
    {
        // Returns the internal Vector itself, so changes made through it affect this filter.
        return filters;
    }

    public boolean isLoggable(LogRecord rec)
    {
        // Any mode other than AND, including an unknown int, falls through to OR. With no filters,
        // OR yields false and AND yields true.
        if (mode == AND) return isLoggableAND(rec);

        for(Iterator i = filters.iterator(); i.hasNext();)
            if (((Filter)i.next()).isLoggable(rec)) return true;
        return false;
    }

    public boolean isLoggableAND(LogRecord rec)
    {
        for(Iterator i = filters.iterator(); i.hasNext();)
            if (!((Filter)i.next()).isLoggable(rec)) return false;
        return true;
    }
}
