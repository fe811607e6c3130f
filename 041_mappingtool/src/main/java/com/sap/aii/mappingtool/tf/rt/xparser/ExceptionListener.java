package com.sap.aii.mappingtool.tf.rt.xparser;

/**
 * XParser will throw any exception into any edt thread, that is, basically,
 * nowhere.
 * This interface represents a listener to communicate an exception that occured
 * in the XParser.
 *
 */

public interface ExceptionListener {

    /**
     * Receives an exception raised in the parser thread so it can be handled elsewhere.
     */
    void exceptionOccured(Exception e);

}
