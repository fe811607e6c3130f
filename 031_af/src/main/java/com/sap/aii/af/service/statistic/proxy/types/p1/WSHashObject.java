/*
 * Serializable pair of byte arrays that getWSData fills from a ProfileHashObject's hash and
 * metadata.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

/**
 * The attributes (metadata) of a hash of the statistics profile.
 */
public class WSHashObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected byte[] hash;
    protected byte[] metadata;

    /**
     * Returns the stored array itself, so a caller's changes to it show through in this object.
     */
    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] value) {
        this.hash = value;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setMetadata(byte[] value) {
        this.metadata = value;
    }
}
