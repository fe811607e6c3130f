package com.sap.aii.utilxi.applcomp.irmf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;

import org.junit.jupiter.api.Test;

/**
 * Release levels of the release manager are built from application component levels.
 */
class UtilxiIrmfTest {

    @Test
    void levelFromApplCompLevelKeepsItsSupportPackage() throws Exception {
        // The string parts "7.1", "1", "5", "2" are parsed into the numbers the expected level is
        // built from. The support package, 5, is also read back through its own getter.
        IRMLevel level = new IRMLevel(new ApplCompLevel("7.1", "1", "5", "2", null));

        assertEquals(new IRMLevel(7.1f, 1, 5, 2), level);
        assertEquals(5, level.getSupportPackage());
    }
}
