/*
 * Returns the user's certificate from the keystore, using the view and certificate entry
 * configured in the destination's client authentication settings only, with no request parameter
 * override.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.DestinationParameterGetter;
import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.keys.KeyManager;

import java.security.cert.Certificate;

/**
 * <code>UserCert</code> retrieves user's certificate..
 */
public class UserCert extends DestinationParameterGetter implements ParameterGetter {

    public Object getValue(STSRequest request) throws Exception {
        String view = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_VIEW");
        String entry = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_CERTIFICATE");

        Certificate cert = KeyManager.getInctance().getCertificate(view, entry);
        return cert;
    }
}
