package com.sap.aii.af.service.cpa;

/**
 * Interface representing a party identifier object of the Central Parameter
 * Repository.
 *
 */
public interface PartyIdentifier extends CPAObject {

    /**
     * @return the internal character-key for the Partner.
     */
    public String getParty();

    /**
     * @return Party agency key for the partner identifier object.
     */
    public String getPartyAgency();

    /**
     * @return Party schema key for the partner Identifier object.
     */
    public String getPartySchema();

    /**
     * Returns the partner identifier, the outside-key used for the Partner.
     * The meaning of this Partner needs to be defined by the partyAgency scheme.
     * @return the Party Identifier.
     */
    public String getPartyIdentifier();
}
