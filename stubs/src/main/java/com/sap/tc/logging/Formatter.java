// Stand-in for the logging API's Formatter (com.sap.tc.logging.Formatter): how a log writes its
// records, handed on to a java.util.logging.Formatter.
package com.sap.tc.logging;

public abstract class Formatter {

    /** The JUL formatter doing the work. */
    abstract java.util.logging.Formatter julFormatter();
}
