package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;

/**
 * Method of a software component, which is bound to a particular software component version in which the corresponding service (and method)
 * came up first.
 */
public interface HmisMethod extends InternalHmisService
{
    /**
     * Executes the method based on the arguments passed.
     * @param aMethodId the method id
     * @param aInput the method arguments
     * @param aContext the method execution context
     * @return the method output
     * @throws HmiMethodFault if the method execution fails
     */
    public HmiMethodOutput process(
        UriElement aMethodId,
        HmiMethodInput aInput, 
        HmisMethodExecutionContext aContext) throws HmiMethodFault;
}
