package com.sap.aii.utilxi.log.impl;

/**
 * A filter that accepts exactly the records rejected by another filter.
 */
public class InvertFilter implements Filter {
    private Filter filter;

    public InvertFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isLoggable(LogRecord rec) {
        // Exact negation of the wrapped filter, which must not be null.
        return !filter.isLoggable(rec);
    }
}
