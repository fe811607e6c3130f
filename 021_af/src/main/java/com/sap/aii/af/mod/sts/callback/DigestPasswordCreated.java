/*
 * Returns the creation time stamp bytes stored with the request's digest password, or an empty
 * array with a warning when no digest password exists.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.keys.DigestPassword;
import com.sap.tc.logging.Location;

/**
 * <code>DigestPasswordCreated</code> obtains Digest Password's time stamp
 */
public class DigestPasswordCreated implements ParameterGetter {
    private static final Location Tracer = Location.getLocation(DigestPasswordCreated.class);

    public Object getValue(STSRequest request) throws Exception {

        // The return value is ignored; the call builds the digest password and stores it in the
        // request if it is absent.
        ParameterGetters.USER_PASSWORD_DIGEST.getValue(request);
        DigestPassword dp = request.getDigestPassword();
        if (dp != null) {
            return dp.getCreated();
        } else {
            Tracer.warningT("User's password cannot be obtained");
            return new byte[0];
        }
    }
}
