package com.sap.aii.rwb.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A communication partner is matched against a filter pattern whose empty fields match anything.
 */
class CommunicationPartnerKeyTest {

    @Test
    void aKeyWithUnsetFieldsDoesNotFitAPatternNamingThem() {
        CommunicationPartnerKey key = new CommunicationPartnerKey();
        CommunicationPartnerKey pattern = new CommunicationPartnerKey("", "", "", "ERP_100", "", "");

        assertFalse(key.fitsPattern(pattern));
        assertTrue(key.fitsPattern(new CommunicationPartnerKey("", "", "", "", "", "")));
    }
}
