package com.sap.aii.af.ackstatus.api.types;

/** Traffic light of an acknowledgement state. */
public enum AckIndicator {
    GREEN, YELLOW, RED
}
