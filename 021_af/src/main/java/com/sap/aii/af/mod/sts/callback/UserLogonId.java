/*
 * Returns the name of the user currently logged in, as reported by the user management
 * authenticator; the request is not consulted.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

/**
 * <code>UserLogonId</code> retrieves logon id.
 *
 */
public class UserLogonId implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {
        IUser user = UMFactory.getAuthenticator().getLoggedInUser();
        return user.getName();
    }
}
