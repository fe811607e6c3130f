package com.sap.aii.utilxi.swing.framework;

public interface ApplicationListener
{
    /**
     * This method is called if the application has been started
     */
    public void applicationStart(Application app);

    /**
     * This method is called if the application is about to exit (this is not a veto). The
     * listener has no chance to cancel or abort the exit operation; it should release
     * resources and return very fast.
     */
    public void applicationExit(Application app);
}
