package com.sap.aii.af.service.cpa;

/**
 * Adds identifiers and the parameter category to the base mapping parameter object.
 */
public interface ParamMappingCPAObject extends MappingParamCPAObject {
    
    /**
     * Returns the Internal Object Id of the mapping.
     * 
     * @return The Internal Object Id of the mapping.
     */
    public String getInternalObjectId();

    /**
     * Returns the All In One objects Id of the mapping.
     * 
     * @return The All In One objects Id of the mapping.
     */
    public String getAllInOneObjectId();
    
    /**
     *  Returns the parameter category of the mapping.
     * @return The parameter category of the mapping. The category is the type of 
     * interpreting each parameter. For example the category could be "Action",
     * "Constant", "Path", "Pattern", "Element" etc. The category gives an 
     * indication about what is allowed in each of the parameters.
     */
    public String getParamCategory();
    
    /**
     * 
     * @return The interface determination id
     */
    public String getInterfaceDeterminationId();
    
}
