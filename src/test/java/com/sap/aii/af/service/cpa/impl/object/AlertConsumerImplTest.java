/*
 * Checks that an alert rule built from an ID alone reports no consumers and falls back to the
 * ERROR type.
 */
package com.sap.aii.af.service.cpa.impl.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.aii.af.service.cpa.AlertConsumerType;

import org.junit.jupiter.api.Test;

/** An alert rule without stored attributes answers with the defaults. */
class AlertConsumerImplTest {

    @Test
    void ruleWithoutAttributesAnswersWithTheDefaults() throws Exception {
        AlertConsumerImpl rule = new AlertConsumerImpl("a1");
        assertNull(rule.getConsumers());
        // The type is still a concrete value even though no consumers are set.
        assertEquals(AlertConsumerType.ERROR, rule.getType());
    }
}
