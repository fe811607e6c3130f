/*
 * Looks up the signing certificate in the keystore, taking view and entry from the
 * Sign.KeystoreView and Sign.KeystoreEntry parameters, each defaulting to the destination's client
 * authentication keystore settings.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.DestinationParameterGetter;
import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.keys.KeyManager;

/**
 * <code>SigningCertificate</code> obtains signing certificate.
 */
public class SigningCertificate extends DestinationParameterGetter implements ParameterGetter, ConfigParams {

    public Object getValue(STSRequest request) throws Exception {

        String destView = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_VIEW");
        String destEntry = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_CERTIFICATE");
        // A request parameter, when present, takes precedence over the destination value read just
        // above.
        String view = Util.getParameter(request, "Sign.KeystoreView", destView);
        String entry = Util.getParameter(request, "Sign.KeystoreEntry", destEntry);

        return KeyManager.getInctance().getCertificate(view, entry);
    }
}
