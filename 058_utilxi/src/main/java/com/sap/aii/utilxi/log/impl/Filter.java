package com.sap.aii.utilxi.log.impl;

/**
 * A filter provides additional, fine grained control over what messages actually get logged.
 */
public interface Filter {

    /**
     * Check if a given log record should be published.
     * @return true if the argument record should be logged.
     */
    public boolean isLoggable(LogRecord rec);

}
