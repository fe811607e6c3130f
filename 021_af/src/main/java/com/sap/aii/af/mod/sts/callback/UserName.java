package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.DestinationParameterGetter;
import com.sap.aii.af.mod.sts.STSRequest;

/**
 * <code>UserName</code> obtains User name.
 * If User name was not specified in request
 * it looks for User name in Destination
 */
public class UserName extends DestinationParameterGetter implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {
        // Only the destination property is read here.
        return getPropertyValue(request, "USERNAME");
    }
}
