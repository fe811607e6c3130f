/*
 * Builds business systems without any host. One comes from a directory object that has only a name
 * and caption; it must report an empty roles array, not null. One has no directory data at all, so
 * asking it for a getJCOClient connection with any credentials throws NoSAPSystemException.
 */
package com.sap.aii.rwb.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.rwb.exceptions.NoSAPSystemException;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;

import org.junit.jupiter.api.Test;

/**
 * A business system read from the landscape directory, with or without SAP system data.
 */
class BusinessSystemTest {

    @Test
    void aBusinessSystemWithoutRolesHasNone() {
        SAP_LogicalBusinessSystem sld = new SAP_LogicalBusinessSystem("SAP_BusinessSystem", "ERP_100");
        sld.setCaption("ERP 100");
        BusinessSystem bs = new BusinessSystem(sld);

        assertEquals(0, bs.getRoles().length);
    }

    @Test
    void aConnectionToABusinessSystemWithoutSapDataIsRefused() {
        BusinessSystem bs = new BusinessSystem();

        assertThrows(NoSAPSystemException.class, () -> bs.getJCOClient("user", "pwd"));
    }
}
