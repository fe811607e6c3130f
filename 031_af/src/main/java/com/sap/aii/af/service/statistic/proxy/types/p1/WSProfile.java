/*
 * Serializable request bean that holds the application, profile and view keys.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

/**
 * Statistics profile asked for: application, profile and view key.
 */
public class WSProfile implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected String applicationKey;
    protected String profileKey;
    /**
     * The only key that getWSData reads. The exact value "NonStrictTimePeriod" turns off the
     * strict period check, and any other value keeps it.
     */
    protected String viewKey;

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String value) {
        this.applicationKey = value;
    }

    public String getProfileKey() {
        return profileKey;
    }

    public void setProfileKey(String value) {
        this.profileKey = value;
    }

    public String getViewKey() {
        return viewKey;
    }

    public void setViewKey(String value) {
        this.viewKey = value;
    }
}
