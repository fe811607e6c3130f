/*
 * Runs the sample program's main method and then checks the repository it filled: the tool name,
 * the names of the role definitions, of the role-definition structures and of the
 * permission-definition structures, and the actions and property values of single permission
 * definitions. The repository is read through a static accessor, so main has to run before
 * anything is read.
 */
package com.sap.aii.ib.core.auth.tsr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.core.strings.Language;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The program builds the repository tool's sample roles on the object-access permission structure. */
class TsrMaintenanceTestImplTest {

    @Test
    void repositoryIsBuiltWithRolesAndPermissionStructures() {
        // Empty argument array; main returns nothing, so its result is only reachable through
        // getTsrmRep on the next line.
        TsrMaintenanceTestImpl.main(new String[0]);
        TsrMaintenanceTestImpl rep = TsrMaintenanceTestImpl.getTsrmRep();

        assertEquals("REPOSITORY", rep.getToolName());
        assertArrayEquals(new String[] {"CrmDeveloper", "StandardOrganizer"}, rep.getNamesOfAllRoleDefinitions());
        assertArrayEquals(new String[] {"REP_OA"}, rep.getNamesOfAllRoleDefinitionStructures());
        assertArrayEquals(new String[] {"REP_SWCV_NAMESPACE"}, rep.getNamesOfAllPermissionDefinitionStructures());
        // List equality is order-sensitive, so the organizer's first permission definition must
        // list its four actions in exactly this alphabetical order.
        assertEquals(Arrays.asList("CHANGE", "CREATE", "DELETE", "MODIFY"),
                rep.getRoleDefinition("StandardOrganizer").getPermDefs().get(0).getActions());
        // the CRM developer: create and delete in CRM 4.0, only change in the older releases
        RoleDefinition crm = rep.getRoleDefinition("CrmDeveloper");
        assertEquals("Role for CRM developer", crm.getDescription(Language.EN));
        assertEquals(Arrays.asList("CHANGE", "CREATE", "DELETE"), crm.getPermDefs().get(0).getActions());
        // The property value map holds values of a wider type, so the "SWCV" entry is cast to
        // PropertyValueSet to read its list. Here the list has one entry; the second permission
        // definition's list has two.
        assertEquals(Arrays.asList("CRM 4.0"), ((PropertyValueSet) crm.getPermDefs().get(0).getPropValSets().get("SWCV")).getValues());
        assertEquals(Arrays.asList("CHANGE"), crm.getPermDefs().get(1).getActions());
        assertEquals(Arrays.asList("CRM 2.1", "CRM 3.0"), ((PropertyValueSet) crm.getPermDefs().get(1).getPropValSets().get("SWCV")).getValues());
    }
}
