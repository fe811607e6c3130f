/*
 * Checks the keystore manager of the security context found by the JNDI name com.sap.aii.sec.svc.
 * The test checks four things: the view SecHost.VIEW is listed, it holds the aliases sender and
 * receiver, the sender key entry yields its certificate and an RSA private key through an
 * ISsfProfile, and an unknown alias ends in a KeyStoreException. SecHost.start runs once before
 * the test, and both the lookup and the view name come after it.
 */
package com.sap.aii.security.impl.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.security.SecHost;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.security.api.ssf.ISsfProfile;

/** Keystore views and entries read through the keystore manager of com.sap.aii.sec.svc. */
class KeyStoreManagerImplTest {

    @BeforeAll
    static void host() throws Exception {
        // BeforeAll on a static method runs this once, before every test of the class.
        SecHost.start();
    }

    @Test
    void viewsAndEntriesAreReadAndAMissingAliasIsReported() throws Exception {
        SecurityContext sec = (SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc");
        KeyStoreManager km = sec.getKeyStoreManager(PermissionMode.KEYSTORE);

        assertTrue(Arrays.asList(km.getAllKeyStoreViews()).contains(SecHost.VIEW));
        KeyStore view = km.getKeyStore(SecHost.VIEW);
        // containsAll passes even when the view holds more aliases than these two.
        assertTrue(Arrays.asList(km.getKeyStoreAliases(view)).containsAll(Arrays.asList("sender", "receiver")));
        assertTrue(km.isKeyEntry(view, "sender"));

        ISsfProfile profile = km.getISsfProfile(view, "sender", "");
        assertEquals(SecHost.certificate("sender"), profile.getCertificate());
        assertEquals("RSA", profile.getPrivateKey().getAlgorithm());

        // The lambda covers both the profile lookup and getCertificate, so the exception may come
        // from either call. The next assertion passes only if the message names getPrivateKey, and
        // it prints the message when it fails.
        KeyStoreException missing = assertThrows(KeyStoreException.class,
                () -> km.getISsfProfile(view, "nobody", "").getCertificate());
        assertTrue(missing.getMessage().contains("getPrivateKey"), missing.getMessage());
    }
}
