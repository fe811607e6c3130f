/*
 * Builds a transition with one complex step in both constructor arguments and as its parent. The
 * branch that starts at that transition must end with the same transition.
 */
package com.sap.aii.ib.bom.bpm;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class BpStepTypeComplexTest {

    @Test
    void emptyBranchEndsWithItsStartTransition() throws Exception {
        BpStepTypeComplex owner = new BpStepTypeComplex();
        BpTransition start = new BpTransition(owner, owner);
        start.setParent(owner);
        assertSame(start, owner.getBranch(start).getEndTransition());
    }
}
