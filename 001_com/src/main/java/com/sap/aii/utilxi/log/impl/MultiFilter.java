/*
 * Combines any number of filters into one. In OR mode, the default, it accepts a record when at
 * least one member accepts it; in AND mode it accepts only when every member does. isLoggable
 * stops at the first member that decides the result, so later members are not consulted.
 */
package com.sap.aii.utilxi.log.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * MultiFilter combines several filters.
 *
 */
public class MultiFilter implements Filter, Serializable
{
    
    private static final long serialVersionUID = 42L;
    
    public static final int OR = 1;
    public static final int AND = 2;
    
    /**
     * Any value other than AND is evaluated as OR.
     */
    private int mode;
    private Vector filters = new Vector();
    
    public MultiFilter()
    {
        this(OR);
    }
    
    public MultiFilter(int operation)
    {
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
        // Returns the backing Vector itself, so changes made through it change this filter's
        // members.
        return filters;
    }
    
    public boolean isLoggable(LogRecord rec)
    {
        if (mode == AND)
            return isLoggableAND(rec);
        
        for (Iterator i = filters.iterator(); i.hasNext();)
        {
            if (((Filter) i.next()).isLoggable(rec))
                return true;
        }
        // With no members, the OR path rejects every record.
        return false;
    }
    
    private boolean isLoggableAND(LogRecord rec)
    {
        for (Iterator i = filters.iterator(); i.hasNext();)
        {
            if (!((Filter) i.next()).isLoggable(rec))
                return false;
        }
        // With no members, the AND path accepts every record.
        return true;
    }
    
}
