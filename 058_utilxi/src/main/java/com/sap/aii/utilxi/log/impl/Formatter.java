package com.sap.aii.utilxi.log.impl;

/**
 * To format or transform the logged messages.
 */
public abstract class Formatter {

    /**
     * Format the given LogRecord in to a human readable string.
     *
     * @return the formatted record.
     */
    public abstract String format(LogRecord r);
}
