/*
 * Checks that CertificateService.getInstance, given no store type, takes PKCS12 from a .p12 file
 * name and loads a store written with that type.
 */
package com.sap.aii.messaging.net.cert;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trusted-certificate store, its type taken from the file name. */
class MessagingCertificateServiceTest {

    @Test
    void p12FileWithoutTypeIsReadAsPkcs12(@TempDir Path dir) throws Exception {
        File file = dir.resolve("trusted.p12").toFile();
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with a null stream creates an empty store, which is then saved with the same
        // password later passed to getInstance.
        store.load(null, "secret".toCharArray());
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        assertNotNull(CertificateService.getInstance(file.getPath(), "secret", null));
    }
}
