package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWADeadlineDetails.
 *
 * In deadline send notification event below step details would be filled
 */
public class SAP_ITSAMSWFXINWADeadlineDetails {
    /**
     * Deadline timestamp in UTC
     */
    private String DeadlineTimestampUTC = null;

    /**
     * Deadline Reached
     */
    private boolean DeadlineReached = false;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWADeadlineDetails() {
    }

    /**
     * Get the DeadlineTimestampUTC property.
     */
    public String getDeadlineTimestampUTC() {
        // Returns null until a setter call; nothing here checks that the text is a UTC timestamp
        // or parses it.
        return DeadlineTimestampUTC;
    }

    /**
     * Set the DeadlineTimestampUTC property.
     */
    public void setDeadlineTimestampUTC(String val) {
        // Stored as given, with no format check; null is accepted and reads back as null.
        DeadlineTimestampUTC = val;
    }

    /**
     * Get the DeadlineReached property.
     */
    public boolean getDeadlineReached() {
        // False by default, so an object never set reads as "deadline not reached".
        return DeadlineReached;
    }

    /**
     * Set the DeadlineReached property.
     */
    public void setDeadlineReached(boolean val) {
        // Independent of the timestamp; setting one never changes the other.
        DeadlineReached = val;
    }
}
