/*
 * Supplies the name of the current user to the logging code.
 */
package com.sap.aii.util.log.impl;

public interface LogContext {
    public String getCurrentUser();
}
