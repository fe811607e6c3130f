package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * Per-call data passed to HmisMethod.process describing the caller, the service and the request
 * token.
 */
public interface HmisMethodExecutionContext
{
    /**
     * Returns the client id calling the service.
     * @return the client id
     */
    public IGUID getClientId();
    
    /**
     * Returns the applcompLevel of the client calling the service.
     * @return the applcompLevel
     */
    public ApplCompLevel getClientLevel();

    /**
     * Returns the user of the client calling the service.
     * @return the user
     */
    public String getClientUser();

    /**
     * Returns the language of the client calling the service.
     * @return the language
     */
    public Language getClientLanguage();
    
    /**
     * Returns the serviceId of the called service.
     * @return the serviceId
     */
    public UriElement getServiceId();
    
    /**
     * Returns the hmi spec version ...
     * @return the hmi spec version
     */
    public String getHmiSpecVersion();
    
    /**
     * Returns all context information required for execution (mainly token of a hmi request).
     * @return not null
     */
    public Map getProperties();

    /**
     * Returns if the service was called in a secure context, i.e. using https ...
     * @return if the service was called in a secure context, i.e. using https ...
     */
    public boolean isSecure();
}
