/*
 * Converts one FaultMappingProgram with getFaultParogramsAsVector and checks the resulting row.
 * The row must have nine cells, and the first five must be the inbound fault message, its
 * namespace, the outbound fault message, its namespace and the program name, in that order. The
 * other four cells are not checked.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.FaultMappingProgram;

/**
 * Fault mapping programs are turned into table rows whose cells line up with the fault program
 * table headers.
 */
class UtilxiAbapDataTransformerTest {

    @Test
    void faultProgramRowStartsWithInboundThenOutboundFaultMessage() {
        FaultMappingProgram program = new FaultMappingProgram();
        program.setInbFaultMessage("InFault");
        program.setInbFaultMsgNameSpace("urn:in");
        program.setOutFaultMessage("OutFault");
        program.setOutFaultMsgNameSpace("urn:out");
        program.setName("FaultMap");

        // The result holds one Vector per program in list order, so the single program gives row
        // 0.
        Vector rows = AbapDataTransformer.getFaultParogramsAsVector(Arrays.asList(program));

        Vector row = (Vector) rows.get(0);
        assertEquals(9, row.size());
        assertEquals(Arrays.asList("InFault", "urn:in", "OutFault", "urn:out", "FaultMap"), row.subList(0, 5));
    }
}
