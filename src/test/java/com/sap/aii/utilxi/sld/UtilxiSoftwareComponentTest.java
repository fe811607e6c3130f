/*
 * Expects compareTo to return 0 in both directions for two components that differ in their first
 * and fourth constructor arguments but match in the second and third.
 */
package com.sap.aii.utilxi.sld;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Software components are ordered by their GUID.
 */
class UtilxiSoftwareComponentTest {

    @Test
    void componentsWithoutGuidCompareAsEqualBothWays() {
        SoftwareComponent first = new SoftwareComponent("SAP_BASIS", "sap.com", "7.0", "01200615320200004441");
        SoftwareComponent second = new SoftwareComponent("SAP_ABA", "sap.com", "7.0", "01200615320200004442");

        // The result is symmetric: neither component orders before the other.
        assertEquals(0, first.compareTo(second));
        assertEquals(0, second.compareTo(first));
    }
}
