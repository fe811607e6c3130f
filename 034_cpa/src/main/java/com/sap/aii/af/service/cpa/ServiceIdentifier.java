package com.sap.aii.af.service.cpa;

/**
 * Interface representing a service identifier object of the Central Parameter
 * Repository.
 *
 */
public interface ServiceIdentifier extends CPAObject {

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
     * @return Service schema key for the service Identifier object.
     */
    public String getServiceSchema();

    /**
     * Returns the serviceIdentifier, the outside-key used for the service.
     * The meaning of this service needs to be defined by the serviceSchema scheme.
     * @return Service Identifier.
     */
    public String getServiceIdentifier();
}
