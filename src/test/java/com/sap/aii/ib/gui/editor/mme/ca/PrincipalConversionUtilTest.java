package com.sap.aii.ib.gui.editor.mme.ca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A principal shown as "[localised type]id" is stored back in its "Type:id" form.
 */
class PrincipalConversionUtilTest {

    @Test
    void aDisplayedRoleIsStoredWithItsStandardType() {
        // The display form is not checked itself; converting it back must give "Role:admin".
        String display = PrincipalConversionUtil.convertStandardToDisplayFormat("Role:admin");

        assertEquals("Role:admin", PrincipalConversionUtil.convertPrincipalToStandardFormat(display));
    }
}
