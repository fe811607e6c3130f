/*
 * Checks how escapeName rewrites characters that can't stand in an XML name: each escaped byte
 * becomes _-- and two hex digits.
 */
package com.sap.aii.utilxi.xml.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Names escaped into XML names keep every character.
 */
class UtilxiTransformationServicesTest {

    @BeforeAll
    static void properties() {
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    @Test
    void nameWithMultiByteCharacterEscapesTheRightBytes() {
        assertEquals("Stra\u00dfe_--20Nr", TransformationServices.escapeName("Stra\u00dfe Nr"));
        // The euro sign's three UTF-8 bytes give three escapes, e2, 82 and ac, and the space gives
        // 20, while in the line above the sharp s is kept as it is.
        assertEquals("a_--e2_--82_--ac_--20b", TransformationServices.escapeName("a\u20ac b"));
    }
}
