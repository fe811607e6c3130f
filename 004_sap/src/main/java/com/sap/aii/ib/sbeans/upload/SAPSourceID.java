/*
 * Identifies an SAP source by its system ID. Equality and hashing depend on that ID alone, so two
 * instances with the same ID count as the same map key.
 */
package com.sap.aii.ib.sbeans.upload;

public class SAPSourceID implements SourceID {

    private static final long serialVersionUID = 42L;

    private String id;

    public SAPSourceID(String id) {
        this.id = id;
    }

    public String getSystemID() {
        return id;
    }

    public String getSourceType() {
        return "SAP R/3";
    }

    public boolean equals(Object obj) {
        return obj != null && obj instanceof SAPSourceID && id.equals(((SAPSourceID)obj).id);
    }

    public int hashCode() {
        return id.hashCode();
    }
}
