package com.sap.aii.af.service.cpa;

/**
 * Common base of Binding and Channel. It adds adapter type, namespace, software component version
 * and direction to the generic CPA attributes.
 */
public interface AttributeExtendedCPAObject extends CPAObject {

    /**
     * Returns the string of attribute-name:attribute-value, for all attributes
     *
     * @return the string of attribute-name:attribute-value
     */
    public String getAttributes();

    /**
     * Returns the package Direction class (INBOUND or OUTBOUND), not the enum nested in
     * ESRParamMappingCPAObject.
     */
    public Direction getDirection();

    /**
     * Returns the adapter type
     *
     * @return the adapter type
     */
    public String getAdapterType();

    /**
     * Returns the adapter type software component version id
     *
     * @return the adapter type software component version id
     */
    public String getAdapterSWCV();

    /**
     * Returns the adapter namespace
     *
     * @return the adapter namespace
     */
    public String getAdapterNamespace();

    /**
     * Returns the names of the specific attributes
     *
     * @return names of the specific attributes
     * @throws com.sap.aii.af.service.cpa.CPAException
     */
    public String[] getAttributeNames() throws CPAException;

}
