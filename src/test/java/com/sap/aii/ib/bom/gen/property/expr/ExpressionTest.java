/*
 * Tests two behaviours of Expression: a constant in single quotes is output with its quotes and
 * counts as a number when its quoted text is numeric, and such a constant fails the check once the
 * editor constraints forbid constants.
 */
package com.sap.aii.ib.bom.gen.property.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A quoted constant keeps all of its text. */
class ExpressionTest {

    @Test
    void quotedConstantKeepsItsText() throws Exception {
        assertEquals("'abc'", new Expression("'abc'").outputConvert());
        // The quotes do not stop '5' from counting as a number.
        assertTrue(new Expression("'5'").isNumber());
    }

    @Test
    void constantWhereNoneIsAllowedHasErrorsAfterTheCheck() throws Exception {
        Expression expr = new Expression("'abc'");
        Expression.BpExprEditorConstraints constraints = new Expression.BpExprEditorConstraints();
        constraints.allowConstants = false;
        expr.setEditorConstraints(constraints);

        // hasErrors is read only after check has run, with a fresh CheckResult and a null second
        // argument.
        expr.check(new com.sap.aii.utilxi.misc.api.CheckResult(), null);

        assertTrue(expr.hasErrors());
    }
}
