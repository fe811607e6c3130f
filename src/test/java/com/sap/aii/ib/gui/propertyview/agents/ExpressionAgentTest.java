package com.sap.aii.ib.gui.propertyview.agents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.property.expr.Expression;

/**
 * The expression agent edits an expression property in the property sheet; the sheet reuses one
 * agent for the values of several lines.
 */
class ExpressionAgentTest {

    @Test
    void aNullInitialValueClearsTheHeldExpression() throws Exception {
        // The agent starts holding a constant, so a null initial value that kept the old
        // expression would fail here.
        ExpressionAgent agent = new ExpressionAgent(null, null, Expression.createConstant("abc"), false);

        agent.setInitialValue(null);

        assertNull(agent.getValue());
        // With nothing held, the renderer shows an empty string and not the old "abc".
        assertEquals("", agent.getRendererDisplayString());
    }
}
