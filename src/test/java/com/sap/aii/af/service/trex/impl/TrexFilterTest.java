package com.sap.aii.af.service.trex.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * The message index filter matches messages against its wildcard patterns.
 */
class TrexFilterTest {

    @Test
    void patternWithLeadingWildcardMatchesNameEndingWithItsPart() throws Exception {
        // Every pattern but "*_Out" is a lone wildcard, so the result depends on that pattern
        // alone.
        TrexFilter filter = new TrexFilter(new TrexFilterObject("F1", "*", "*", "*", "*", "*_Out", "*", true, "tester",
                new Timestamp(System.currentTimeMillis())));
        // "_Out" occurs twice in the name, which ends with it
        assertTrue(filter.filter(new MsgFilterObject("Buyer", "Shop", "Supplier", "Stock", "SI_Out_Order_Out", "urn:test")));
    }
}
