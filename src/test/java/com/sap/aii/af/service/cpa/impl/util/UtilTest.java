package com.sap.aii.af.service.cpa.impl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** A password that the secure store does not hold goes back into the attributes empty. */
class UtilTest {

    @Test
    void passwordMissingFromTheStoreIsWrittenEmpty() throws Exception {
        String attributes = "<AdapterTypeData><Attribute><Name>pwd</Name>"
                + "<Value isPassword=\"true\">********</Value></Attribute></AdapterTypeData>";
        // The empty map holds no stored password for "c1", so the masked asterisks are dropped and
        // the value is written empty.
        assertEquals("<AdapterTypeData><Attribute><Name>pwd</Name>"
                + "<Value isPassword=\"true\"></Value></Attribute></AdapterTypeData>",
                Util.enricheAttributesWithScrambledPwds(attributes, new HashMap<String, String>(), "c1"));
    }
}
