/*
 * Decides per record whether it should be logged or shown.
 */
package com.sap.aii.util.log.impl;

public interface Filter {

    public boolean isLoggable(LogRecord rec);
}
