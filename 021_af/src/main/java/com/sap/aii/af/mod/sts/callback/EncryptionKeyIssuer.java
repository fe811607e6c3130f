/*
 * Returns the issuer of the encryption certificate held in the request's encryption key
 * identifier, or an empty string with a warning when no identifier is available.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.keys.EncryptionKeyIdentifier;
import com.sap.tc.logging.Location;

/**
 * <code>EncryptionKeyIssuer</code> obtains Issuer of encryption certificate
 */
public class EncryptionKeyIssuer implements ParameterGetter {
    private static final Location Tracer = Location.getLocation(DigestPasswordNonce.class);

    public Object getValue(STSRequest request) throws Exception {

        // The return value is ignored; the call stores a keystore-derived identifier in the
        // request when none is set.
        ParameterGetters.ENCRYPTION_KEY.getValue(request);
        EncryptionKeyIdentifier eki = request.getEncryptionkeyIdentifier();

        if (eki != null) {
            return eki.getIssuer();
        } else {
            Tracer.warningT("Encryption certificate cannot be obtained.");
            return "";
        }
    }
}
