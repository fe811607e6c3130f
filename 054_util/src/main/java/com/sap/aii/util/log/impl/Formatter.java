/*
 * Turns a single log record into the text a handler writes.
 */
package com.sap.aii.util.log.impl;

public abstract class Formatter {

    public abstract String format(LogRecord rec);
}
