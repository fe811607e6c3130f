/*
 * Returns the random nonce bytes stored with the request's digest password, or an empty array with
 * a warning when none exists.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.keys.DigestPassword;
import com.sap.tc.logging.Location;

/**
 * <code>DigestPasswordNonce</code> obtains Digest Password's nonce
 */
public class DigestPasswordNonce implements ParameterGetter {
    private static final Location Tracer = Location.getLocation(DigestPasswordNonce.class);

    public Object getValue(STSRequest request) throws Exception {

        // The digest is computed first, so the nonce read here is the same one that was hashed
        // into the digest.
        ParameterGetters.USER_PASSWORD_DIGEST.getValue(request);
        DigestPassword dp = request.getDigestPassword();
        if (dp != null) {
            return dp.getNonce();
        } else {
            Tracer.warningT("User's password cannot be obtained");
            return new byte[0];
        }
    }
}
