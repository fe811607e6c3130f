package com.sap.aii.af.mod.sts.callback;

import com.sap.aii.af.mod.sts.DestinationParameterGetter;
import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.keys.EncryptionKeyIdentifier;
import com.sap.aii.af.mod.sts.keys.KeyManager;
import com.sap.tc.logging.Location;

import java.security.cert.Certificate;

/**
 * <code>EncryptionKey</code> obtains encryption certificate.
 * If the request carries an encryption key identifier, its certificate is used.
 * If not then the keystore view and entry are taken from the parameters
 * (falling back to the destination) and the certificate is read from the keystore.
 */
public class EncryptionKey extends DestinationParameterGetter implements ParameterGetter, ConfigParams {
    private static final Location Tracer = Location.getLocation(EncryptionKey.class);

    public Object getValue(STSRequest request) throws Exception {

        // An identifier already carried by the request takes priority over any keystore settings.
        EncryptionKeyIdentifier eki = request.getEncryptionkeyIdentifier();

        if (eki == null) {
            // Destination values only serve as defaults; the "Encrypt." parameters override them
            // when set.
            String destView = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_VIEW");
            String destEntry = getPropertyValue(request, "CLIENT_AUTHENTICATION_KEYSTORE_CERTIFICATE");
            String view = Util.getParameter(request, "Encrypt.KeystoreView", destView);
            String entry = Util.getParameter(request, "Encrypt.KeystoreEntry", destEntry);

            // Null is returned when either name is empty, and no keystore lookup is made.
            if (Util.isEmpty(view) || Util.isEmpty(entry)) {
                Tracer.errorT("EncryptionKey view and/or entry are empty");
                return null;
            }
            Certificate cert = KeyManager.getInctance().getCertificate(view, entry);
            // The identifier is stored in the request, where the getters for issuer, serial and
            // SKI read it.
            eki = new EncryptionKeyIdentifier(cert);
            request.setEncryptionkeyIdentifier(eki);
        }

        return eki.getCertificate();
    }
}
