package com.sap.aii.af.service.cpa;

/**
 * This interface represents a Party object of the Central Parameter
 * Repository.
 *
 */
public interface Party extends CPAObject {

    /**
     * Returns the party name of the party object.
     *
     * @return The party name.
     */
    public String getParty();
}
