package com.sap.aii.af.service.cpa;

/**
 * The interface represents a type PartyService object of the Central Parameter Repository.
 *
 */
public interface Service extends CPAObject {

    /**
     * @return the partyKey of the party.
     */
    public String getParty();

    /**
     * Returns the key of the service. Aka, PartyServiceKey
     * @return  Service key value.
     */
    public String getService();

    /**
     * Returns the serviceType
     * @return service type
     */
    public String getServiceType();
    
    /**
     * Returns whether the service is a 3rd party service or not.
     * @return boolean
     */
    public boolean isThirdParty();
}
