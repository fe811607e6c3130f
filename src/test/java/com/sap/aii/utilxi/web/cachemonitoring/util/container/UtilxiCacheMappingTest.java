/*
 * Builds a Mapping over three MappingPrograms: two have no direction set and one is set to
 * DIRECTION_FAULT. hasFaults is expected to be true because of the fault program. hasResponces is
 * expected to be false, since an unset direction must not count as a response.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * A mapping program without a direction matches no direction check.
 */
class UtilxiCacheMappingTest {

    @Test
    void programWithoutDirectionMatchesNoDirection() {
        MappingProgram undirected = new MappingProgram();
        MappingProgram fault = new MappingProgram();
        fault.setDirection(MappingProgram.DIRECTION_FAULT);
        // A raw HashMap, as setMappingProgramms takes it; the keys are arbitrary and only the
        // values are checked.
        HashMap programs = new HashMap();
        programs.put("a", undirected);
        programs.put("b", fault);
        programs.put("c", new MappingProgram());
        Mapping mapping = new Mapping("id");
        mapping.setMappingProgramms(programs);

        assertFalse(mapping.hasResponces());
        assertTrue(mapping.hasFaults());
    }
}
