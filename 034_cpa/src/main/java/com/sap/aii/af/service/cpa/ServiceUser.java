package com.sap.aii.af.service.cpa;

/**
 * Interface the represents a ServiceUser of the Central Parameter Repository.
 *
 */
public interface ServiceUser extends CPAObject {
    
    /**
     * @return the party to which the service user is dedicated.
     */
    public String getParty();
    
    /**
     * @return the key of the service to which the user is dedicated.
     */
    public String getService();
    
    /**
     * @return the service user.
     */
    public String getServiceUser();
}
