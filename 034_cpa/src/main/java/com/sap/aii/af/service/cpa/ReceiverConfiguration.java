package com.sap.aii.af.service.cpa;

/**
 * Receiver configuration is used to evaluate the receiver determination.
 * Receiver extractors extract different components like party, service and
 * party agency, schema to identify the receiver.
 * 
 */
public interface ReceiverConfiguration extends CPAObject {

    /**
     * Returns the receiver configuration's AllInOne object ID.
     * 
     * @return the id
     */
    public String getAllInOneObjectId();

    /**
     * Returns the receiver configuration's receiver condition id.
     * 
     * @return the receiver condition id
     */
    public String getReceiverConditionId();

    /**
     * Returns party extractor.
     * @return party extractor id
     */
    public String getPartyExtractorId();

    /**
     * Returns party agency extractor.
     * @return party agency extractor id.
     */
    public String getPartyAgencyExtractorId();

    /**
     * Returns party schema extractor.
     * @return partyschema extractor id
     */
    public String getPartySchemaExtractorId();

    /**
     * Returns service extractor.
     * @return service extractor id
     */
    public String getServiceExtractorId();

}
