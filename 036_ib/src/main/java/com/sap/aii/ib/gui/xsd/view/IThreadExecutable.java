package com.sap.aii.ib.gui.xsd.view;

/**
 * Lets a task run code once its run step has finished.
 */
public interface IThreadExecutable {

    /**
     * this method will be called after run has been executed
     */

    public void afterRun();

}
