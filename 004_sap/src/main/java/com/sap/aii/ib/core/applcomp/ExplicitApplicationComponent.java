package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;

/**
 * The representation of the application component of the JVM that is responsible to
 * implement the <i>current application</i>.
 */
public interface ExplicitApplicationComponent
{
    /**
     * This is expected to be true only between a completed startup and a completed shutdown.
     */
    boolean isStartedUp();

    /**
     * Starts up the application component if not already done.
     *
     * @throws  StartupException
     *    for diagnostics in the case of problems that occur during startup
     */
    void startup() throws StartupException;
    
    /**
     * Called after startup. An implementation may do nothing if startup has not created its entry
     * code.
     */
    void postStartup() throws StartupException;
    
	void shutdown() throws StartupException;

    String getTypeId();

    String getApplicationId();

    String getTechnicalRoleId();

    String getLogicalSystemName();

    ApplCompLevel getLevel();
}
