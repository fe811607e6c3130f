package com.sap.aii.ib.core.auth.tsr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The program builds the test role and permission repository the same way on every call. */
class TsrMaintenanceTestImplTest {

    @Test
    void repositoryIsBuiltWithRolesAndPermissionStructures() {
        TsrMaintenanceTestImpl.main(new String[0]);
        TsrMaintenanceTestImpl rep = TsrMaintenanceTestImpl.getTsrmRep();

        String text = rep.toString();
        assertTrue(text.contains("RoleDefinitions") && text.contains("PermissionDefinitionStructures"), text);
        assertEquals(text, TsrMaintenanceTestImpl.getTsrmRep().toString());
    }
}
