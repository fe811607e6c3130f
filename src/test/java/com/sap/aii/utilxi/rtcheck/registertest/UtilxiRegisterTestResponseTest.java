/*
 * Serializes a RegisterTestResponse that holds exchange-profile data with a user and two password
 * fields. It then checks that neither password value appears in the UTF-8 text written to the
 * stream. The user name and profile type are not checked.
 */
package com.sap.aii.utilxi.rtcheck.registertest;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The response document of the register test, as the servlet sends it to the client. */
class UtilxiRegisterTestResponseTest {

    @Test
    void responseDocumentDoesNotCarryTheExchangeProfilePasswords() throws Exception {
        ExchangeProfileData epData = new ExchangeProfileData();
        epData.setExchangeProfileType("abap");
        epData.setUser("xiisuser");
        epData.setPassword("secret1");
        epData.setStoredPassword("secret2");
        RegisterTestResponse response = new RegisterTestResponse();

        response.setExchangeProfileData(epData);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // serialize writes the document to the given stream, and the test decodes it as UTF-8 to
        // search it.
        response.serialize(out);

        String document = new String(out.toByteArray(), StandardCharsets.UTF_8);
        assertFalse(document.contains("secret1"), document);
        assertFalse(document.contains("secret2"), document);
    }
}
