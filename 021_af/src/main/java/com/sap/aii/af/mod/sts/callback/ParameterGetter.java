package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;

/**
 * <code>ParameterGetter</code> Basic interface for on-demand parameter value retrieval.
 *
 */
public interface ParameterGetter {

    /**
     * Retrieves the value of the parameter associated with the object.
     *
     * @param  request Request object
     * @return The value of the parameter or NULL
     */
    public Object getValue(STSRequest request) throws Exception;
}
