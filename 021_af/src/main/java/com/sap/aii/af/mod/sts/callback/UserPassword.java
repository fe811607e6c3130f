package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.SecureParameterGetter;
import com.sap.tc.logging.Location;

/**
 * <code>UserPassword</code> retrieves User's password.
 * It uses Destination to look for the password if it wasn't specified
 * in the original request.
 */
public class UserPassword implements ParameterGetter {
    private static final Location Tracer = Location.getLocation(UserPassword.class);

    public Object getValue(STSRequest request) throws Exception {
        // Any failure is traced and gives null, so callers must handle a missing password.
        try {
            SecureParameterGetter scbe = new SecureParameterGetter(request, "PASSWORD");
            return scbe.getValue();
        } catch (Exception e) {
            Tracer.traceThrowableT(500, "Password callback", e);
            return null;
        }
    }
}
