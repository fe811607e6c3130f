/*
 * Returns the request's id, generating a GUID string on first use and storing it, so later calls
 * on the same request return the same id.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;

/**
 * <code>RequestId</code> obtains Request Id.
 *
 */
public class RequestId implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {

        String id = request.getRequestId();
        if (id == null) {
            id = (String) ParameterGetters.UUID.getValue(request);
            request.setRequestId(id);
        }

        return id;
    }
}
