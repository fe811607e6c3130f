package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.goa.IGoaService;
import com.sap.aii.repclient.sifinfo.ISifInfoService;

/**
 * Top level interface to access Service Repository methods that are supported only internally,
 * e.g., getSifInfoService, isChangelistContext ...
 */
interface IServiceRepositoryInternal extends IServiceRepository{

    /**
     * Return the GOA service.
     *  
     * @return IGoaService goa service
     * 
     */
    IGoaService getGoaService();
    
    
    /**
     * Return the Sifinfo service.
     *  
     * @return ISifInfoService sifInfo service
     * 
     */
    ISifInfoService getSifInfoService();    

    
    /**
     * Check whether the current Service repository supports working in changelist context or not.
     * 
     * @return boolean true if changelist context support; false otherwise       
     */
    boolean isChangelistContext();
    
    
    /**
     * Get the current user context used to call the repository's API.
     * 
     * This can be empty for VC-embedded repository.
     * @return String user context or null
     */
    String getCurrentUser();

}
