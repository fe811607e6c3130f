/*
 * Returns the request's user token id, creating a GUID string when none is set and storing it so
 * that repeated calls agree.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;

public class UserTokenId implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {

        String id = request.getUserTokenId();
        if (id == null) {
            id = (String) ParameterGetters.UUID.getValue(request);
            request.setUserTokenId(id);
        }

        return id;
    }
}
