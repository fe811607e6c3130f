package com.sap.aii.adapter.file;

/**
 * Application lifecycle callbacks, obtained through AdapterLookup.
 */
public abstract interface AdapterView
{
	/** Notification to all Adapter Modules that application is started. */
    public abstract void appStarted();
    
    /** Notification to all Adapter Modules that stop of application is announced. Adapter Modules 
     *  have to stop their threads if they have terminated then appSopped() has to be executed. */
    public abstract void appStopped();
}
