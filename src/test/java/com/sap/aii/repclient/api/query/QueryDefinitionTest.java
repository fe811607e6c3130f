/*
 * Calling considerAllLocals after considerAllincludingLocals must not undo it, so allSwcvs is
 * still true.
 */
package com.sap.aii.repclient.api.query;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Options of a query definition. */
class QueryDefinitionTest {

    @Test
    void includingLocalsKeepsItsPreferenceOverAllLocals() {
        QueryDefinition def = new QueryDefinition();
        def.considerAllincludingLocals();
        def.considerAllLocals();
        assertTrue(def.allSwcvs());
    }
}
