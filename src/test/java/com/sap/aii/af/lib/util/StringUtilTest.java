package com.sap.aii.af.lib.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A file name mask matches a name as a whole.
 */
class StringUtilTest {

    @Test
    void maskWithoutWildcardMatchesOnlyTheSameName() {
        assertTrue(StringUtil.wildcmp("order.xml", "order.xml", true));
        assertFalse(StringUtil.wildcmp("order.xmlorder.xml", "order.xml", true));
    }
}
