package com.sap.aii.utilxi.rtcheck.base;

import java.util.Collection;

/**
 * This interface is used to check the health of an application.
 */
public interface IRuntimeCheck {

    /**
     * Executes the ping test. This has nothing to do with internet ping. It checks whether the
     * application is reachable and responds.
     * @return the result of the test.
     */
    public PingResponse ping() throws Exception;

    /**
     * Executes a self test of the application, i.e. the correctness of the internals of the
     * application is validated.
     * @return the collected results from the test suit.
     */
    public TestResult selftest() throws Exception;

    /**
     * Returns the current settings of the application, i.e. the applied properties used to
     * configure the application.
     * @return the current settings
     */
    public Settings getSettings() throws Exception;

    /**
     * Returns the settings of a particular application subsystem. This category must be a valid
     * value as returned from {@link IRuntimeCheck#getSettingCategories} and must be applicable to
     * the queried application.
     * @return the current settings related to the given category
     */
    public Settings getSettingsByCategory(String category) throws Exception;

    /**
     * Returns all categories whose settings are applicable to the application.
     * A <em>category</em> is an identifier for a specific application subsystem.
     * <p><strong>Example:</strong> the identifiers "j2ee", "database" and "services" can be used 
     * to query settings for application subsystems J2EE, database and services.</p>
     * 
     */
    public Collection getSettingCategories() throws Exception;
}
