package com.sap.aii.af.service.cpa;

/**
 * Represents multilanguage description of Integrated Configuration
 *
 */
public interface IFlowDescription extends CPAObject {
    /**
     * Returns the iFlow object id
     * @return iFlow object id <br>
     */
    public String getIFlowObjectId();
    /**
     * Returns the iFlowid
     * @return iFlowid <br>
     */
    public String getIFlowId();
    /**
     * Returns the iFlow name
     * @return iFlow name <br>
     */
    public String getIFlowName();
    /**
     * Returns the iFlow description
     * @return iFlow description <br>
     */
    public String getDescription();
    /**
     * Returns the iFlow language
     * @return iFlow description language <br>
     */
    public String getLanguage();
    /**
     * Returns if this iFlow description belongs to master language
     * @return If this entry is for master language <br>
     */
    public boolean isMasterLanguage();
}
