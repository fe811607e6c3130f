package com.sap.aii.af.ackstatus.api.types;

/** Traffic light of an acknowledgement state. */
public enum AckIndicator {
    /**
     * Keep this order: ackIndicator() is the ordinal, so GREEN 0, YELLOW 1, RED 2.
     */
    GREEN, YELLOW, RED;

    /** How bad the state is: a higher value is worse. */
    public int ackIndicator() {
        return ordinal();
    }

    public String description() {
        return name();
    }
}
