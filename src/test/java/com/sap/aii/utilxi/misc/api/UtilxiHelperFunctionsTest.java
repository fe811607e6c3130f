package com.sap.aii.utilxi.misc.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Texts are right-aligned in a column of a given width.
 */
class UtilxiHelperFunctionsTest {

    @Test
    void textWiderThanTheColumnIsReturnedUnchanged() {
        assertEquals("..7", HelperFunctions.rightAlign(7, 3, '.'));
        assertEquals("12345", HelperFunctions.rightAlign(12345, 3, ' '));
    }
}
