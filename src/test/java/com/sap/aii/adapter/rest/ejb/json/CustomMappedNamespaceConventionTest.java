/*
 * Converting twenty integer digits and two fraction digits as decimal must give a BigDecimal equal
 * in value and scale to the text, more digits than a double holds.
 */
package com.sap.aii.adapter.rest.ejb.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class CustomMappedNamespaceConventionTest {

    @Test
    void aDecimalKeepsAllItsDigits() {
        Object value = new CustomMappedNamespaceConvention().convertType("12345678901234567890.12",
                CustomMappedNamespaceConvention.JSONType.decimal, null);
        assertEquals(new BigDecimal("12345678901234567890.12"), value);
    }
}
