/*
 * Abstract base for agents that give access to the integration landscape and its parts. Subclasses
 * supply every lookup, and each lookup may fail with BuildLandscapeException. The base class
 * itself keeps only two pieces of state: a locale that subclasses read through getLocale, and a
 * BuildProgress object that callers poll through getProgress. BuildProgress.getProgress rethrows
 * any stored build error, so a failed build also shows up to anyone polling progress.
 */
package com.sap.aii.rwb.agent.api;

import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.LandscapeDirectory;
import com.sap.aii.rwb.core.MonitoringServer;
import com.sap.aii.rwb.core.XIAdapterEngine;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XILandscape;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;

import java.util.Locale;

import javax.management.ObjectName;

public abstract class RWBAgent {

    /**
     * Stays null until setLocale is called, and getLocale returns it unchanged, so subclasses get
     * null when no locale was set.
     */
    private Locale myLocale;

    /**
     * Created together with the agent, so getProgress returns non-null unless setProgress is given
     * null. A fresh BuildProgress reports 0, not loading and not available until startLoading or
     * endLoading is called on it.
     */
    private BuildProgress progress = new BuildProgress();

    // *******************
    // Constructors
    // *******************

    protected RWBAgent() {
    }


    // ***************************
    // * Locale
    // ***************************

    /**
     * Sets the locale used to retrieve Resource Bundle texts (detailed log
     * messages and error messages).
     *
     * @param loc the locale to use
     */
    public void setLocale(Locale loc) {
        myLocale = loc;
    }


    /**
     * Returns the Locale.
     *
     * @return The set UI Locale.
     */
    protected Locale getLocale() {
        return myLocale;
    }


    // ****************************
    // access methods to landscape object
    // ****************************

    public abstract XILandscape getXILandscape() throws BuildLandscapeException;

    /**
     * Domain names, all domains and a single domain by name are separate abstract lookups, so each
     * subclass decides how they relate.
     */
    public abstract String[] getXIDomainNames() throws BuildLandscapeException;

    public abstract XIDomain[] getXIDomains() throws BuildLandscapeException;

    public abstract XIDomain getXIDomain(String name) throws BuildLandscapeException;

    public abstract BusinessSystem[] getBusinessSystems() throws BuildLandscapeException;

    public abstract BusinessSystem[] getBusinessSystems620() throws BuildLandscapeException;

    public abstract BusinessSystem[] getBusinessSystems640() throws BuildLandscapeException;

    public abstract XIIntegrationEngine[] getXIIntegrationEngines() throws BuildLandscapeException;

    public abstract XIAdapterEngine[] getXIAdapterEngines() throws BuildLandscapeException;

    public abstract LandscapeDirectory getLandscapeDirectory() throws BuildLandscapeException;

    public abstract MonitoringServer getMonitoringServer() throws BuildLandscapeException;

    // ****************************
    // access methods to single landscape objects
    // ****************************

    public abstract BusinessSystem getBusinessSystem(String name) throws BuildLandscapeException;

    /**
     * Single components, adapter frameworks and sub-components are looked up by JMX ObjectName,
     * while business systems and adapter engines are looked up by plain String name.
     */
    public abstract XIIntegrationEngine getXIIntegrationEngine(ObjectName objectName) throws BuildLandscapeException;

    public abstract XIAdapterFramework getXIAdapterFramework(ObjectName objectName) throws BuildLandscapeException;

    public abstract XIAdapterEngine getXIAdapterEngine(String name) throws BuildLandscapeException;

    public abstract XIComponent getXIComponent(ObjectName objectName) throws BuildLandscapeException;

    public abstract XIComponent[] getSubComponents(ObjectName objectName) throws BuildLandscapeException;

    // ***************************
    // * MISC
    // ***************************

    public abstract void refresh() throws BuildLandscapeException;


    /**
     * Returns the object representing progress of the landscape
     * building process.
     */
    public BuildProgress getProgress() {
        // Returns the held instance itself, so callers polling it see the updates made through its
        // synchronized setters while a build runs.
        return progress;
    }


    /**
     * Replaces the object representing progress of the landscape
     * building process.
     */
    protected void setProgress(BuildProgress progress) {
        // Swaps only the reference; a caller that already got the earlier object from getProgress
        // keeps polling that old instance.
        this.progress = progress;
    }


    /**
     * Credentials are left wholly to subclasses; the base class stores no user or password of its
     * own.
     */
    public abstract String getUser();
    public abstract String getPassword();
}
