/*
 * Callback that receives a Throwable passed to exceptionOccured.
 */
package com.sap.aii.mappingtool.tf7.rt.xparser;

public interface ExceptionListener {

    void exceptionOccured(Throwable exc);


}
