package com.sap.aii.af.ackstatus.api.types;

/** What happened to an acknowledgement: receipt pending, requested, generated, sent, received, validated. */
public enum AckPresenceType {
    /**
     * description() is the constant's name, so renaming a constant changes the shown text.
     */
    RECIPT_PENDING, SOLICITED, NOT_SOLICITED, GENERATED, SENT, RECEIVED, VALIDATED;

    public String description() {
        return name();
    }
}
