package com.sap.aii.adapter.as2.util.ejb;

import java.sql.Timestamp;

/** A stored asynchronous MDN waiting for (re)delivery: the serialized MDN of one message. */
public class MDN {

    private final String refID;
    private final byte[] objBytes;
    private final Timestamp timestamp;

    /**
     * The byte array is stored as passed, and the getter returns the same array, so changes by
     * either side are shared.
     */
    public MDN(String refID, byte[] objBytes, Timestamp timestamp) {
        this.refID = refID;
        this.objBytes = objBytes;
        this.timestamp = timestamp;
    }

    public String getRefID() {
        return refID;
    }

    public byte[] getObjBytes() {
        return objBytes;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
