/*
 * Returns the private signing key from the keystore, taking view and entry from the
 * Sign.KeystoreView and Sign.KeystoreEntry parameters, with the destination's client
 * authentication keystore view and certificate as fallbacks.
 */
package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.DestinationParameterGetter;
import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.keys.KeyManager;
import com.sap.tc.logging.Location;

/**
 * <code>SigningKey</code> obtains signing  key.
 */
public class SigningKey extends DestinationParameterGetter implements ParameterGetter, ConfigParams {
    private static final Location Tracer = Location.getLocation(SigningKey.class);

    public Object getValue(STSRequest request) throws Exception {

        String destView = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_VIEW");
        String destEntry = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_CERTIFICATE");
        String view = Util.getParameter(request, "Sign.KeystoreView", destView);
        String entry = Util.getParameter(request, "Sign.KeystoreEntry", destEntry);

        // When either name is empty the lookup is skipped, an error is traced and null is
        // returned, so callers must handle a missing key.
        if (Util.isEmpty(view) || Util.isEmpty(entry)) {
            Tracer.errorT("SigningKey view and/or entry are empty");
            return null;
        } else {
            return KeyManager.getInctance().getKey(view, entry);
        }
    }
}
