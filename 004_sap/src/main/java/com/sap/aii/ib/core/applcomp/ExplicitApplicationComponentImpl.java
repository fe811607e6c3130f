/*
 * Starts up, post-starts and shuts down one application component by loading a configured entry
 * class, getting an IStartupCodeEntry from its static getInstance method, and delegating to that
 * entry. The constructor records identity values that the getters return unchanged. postStartup
 * does nothing until startup has obtained the entry. shutdown works in any state and calls the
 * entry only if one was obtained. Two flags keep a finished startup or shutdown from running
 * again, and isStartedUp reports true only between the two.
 */
package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Application component that is started up through a configured entry class.
 */
public class ExplicitApplicationComponentImpl implements ExplicitApplicationComponent
{
    private static final Logger sLogger =
        Logger.getLogger(ExplicitApplicationComponentImpl.class.getName());

    /**
     * Set only after the entry's startup returns, so a startup that throws leaves it false and a
     * later call tries again.
     */
    private boolean iIsStartupDone;
    /**
     * Never reset once true, so after shutdown isStartedUp stays false and further shutdown calls
     * return at once.
     */
    private boolean iIsShutdownDone;

    private String iTypeId;
    private String iEntryClassName;
    private String iApplicationId;
    private String iTechnicalRoleId;
    private String iLogicalSystemName;
    private ApplCompLevel iLevel;

    /**
     * Null until startup has resolved the entry; postStartup and shutdown test it to decide
     * whether there is anything to delegate to.
     */
    private IStartupCodeEntry iCodeEntry;

    private static class Dummy
    {
    }

    /**
     * Package-private and load-free: it only stores the values, and the entry class is not touched
     * until startup.
     */
    ExplicitApplicationComponentImpl(String aTypeId,
           String aApplicationId,
           String aTechnicalRoleId,
           String aEntryClassName,
           String aLogicalSystemName,
           ApplCompLevel aLevel)
    {
        iTypeId = aTypeId;
        iApplicationId = aApplicationId;
        iTechnicalRoleId = aTechnicalRoleId;
        iEntryClassName = aEntryClassName;
        iLogicalSystemName = aLogicalSystemName;
        iLevel = aLevel;

        iIsStartupDone = false;
        iIsShutdownDone = false;
    }

    public boolean isStartedUp()
    {
        // For example, after startup and then shutdown, iIsStartupDone is still true but this
        // returns false.
        return iIsStartupDone && !iIsShutdownDone;
    }

    /**
     * Starts up the application component if not already done.
     *
     * @throws StartupException
     */
    public void startup() throws StartupException
    {
        if (iIsStartupDone)
        {
            return;
        }

        Class lEntryClass = null;
        IStartupCodeEntry lStartupCodeEntry = null;

        try
        {
            // A missing class becomes EntryClassNotFound, carrying the type id and class name.
            lEntryClass = Class.forName(iEntryClassName);
        }
        catch (ClassNotFoundException e)
        {
            throw StartupException.newEntryClassNotFound(this.getTypeId(), iEntryClassName);
        }

        try
        {
            // The entry class is a singleton: its public static getInstance() gives the entry,
            // which must implement IStartupCodeEntry. Any failure here, including the cast,
            // becomes EntryClassNotInstantiable.
            lStartupCodeEntry = (IStartupCodeEntry) lEntryClass.getMethod("getInstance").invoke(null);
        }
        catch (Exception e)
        {
            throw StartupException.newEntryClassNotInstantiable(this.getTypeId(), iEntryClassName, e);
        }

        // Stored before the entry's own startup runs, so even if startupIfNotAlreadyDone throws,
        // postStartup and shutdown still reach the entry.
        iCodeEntry = lStartupCodeEntry;
        
        sLogger.log(Level.INFO, "Starting up ...");
        iCodeEntry.startupIfNotAlreadyDone();
        iIsStartupDone = true;

        sLogger.log(Level.INFO, "Starting up ... DONE.");
    }
    
    public void postStartup() throws StartupException
    {
		if(iCodeEntry==null)
		{
			return;
		}
        sLogger.log(Level.INFO, "Calling POST startup ...");
        iCodeEntry.postStartupIfNotAlreadyCalled();

        sLogger.log(Level.INFO, "POST startup ... DONE.");
	}

    /**
     * Shuts down the application component if not already done.
     *
     * @throws StartupException
     */
    public void shutdown() throws StartupException
    {
		if (iIsShutdownDone)
        {
            return;
        }

        sLogger.log(Level.INFO, "Shutting down ...");
        if (iCodeEntry != null)
        {
            iCodeEntry.shutdownIfNotAlreadyDone();
        }
        else
        {
            sLogger.log(Level.INFO, "Shutting down: application was not started up yet " +
                "=> nothing to do!");
        }

        // Marked done even when there was no entry, so a later startup of a never-started
        // component can still run, but shutdown will not repeat.
        iIsShutdownDone = true;

        sLogger.log(Level.INFO, "Shutting down ... DONE.");
    }

    public String getTypeId()
    {
        return iTypeId;
    }

    public String getApplicationId()
    {
        return iApplicationId;
    }

    public String getTechnicalRoleId()
    {
        return iTechnicalRoleId;
    }

    public String getLogicalSystemName()
    {
        return iLogicalSystemName;
    }

    public ApplCompLevel getLevel()
    {
        return iLevel;
    }
}
