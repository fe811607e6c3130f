package com.sap.aii.af.ackstatus.api.types;

/** Whether an acknowledgement reports the transport (technical) or the business processing (functional). */
public enum AckCategory {
    /**
     * The description is the display text and differs from name(): "Technical", not "TECHNICAL".
     */
    TECHNICAL("Technical"), FUNCTIONAL("Functional");

    private final String description;

    AckCategory(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
