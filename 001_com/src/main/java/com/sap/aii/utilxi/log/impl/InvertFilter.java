package com.sap.aii.utilxi.log.impl;

import java.io.Serializable;

/**
 * A filter implementation that returns the opposite value of another filter
 */
public class InvertFilter implements Filter, Serializable
{
    private static final long serialVersionUID = 42L;
    private Filter filter;

    /**
     * creates a new filter with the opposite of the given filter
     * @param filter to be inverted
     */
    public InvertFilter(Filter filter)
    {
        this.filter = filter;
    }

    /**
     * @return !filter.isLoggable(rec)
     * @see com.sap.aii.utilxi.log.impl.Filter#isLoggable(LogRecord)
     */
    public boolean isLoggable(LogRecord rec)
    {
        // Gives the opposite of the wrapped filter for every record; the wrapped filter must not
        // be null.
        return !filter.isLoggable(rec);
    }
}
