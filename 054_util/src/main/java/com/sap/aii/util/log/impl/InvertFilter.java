/*
 * Passes exactly the records the wrapped filter rejects, and rejects the ones it passes.
 */
package com.sap.aii.util.log.impl;

public class InvertFilter implements Filter {

    private Filter filter;

    public InvertFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isLoggable(LogRecord rec) {
        return !filter.isLoggable(rec);
    }
}
