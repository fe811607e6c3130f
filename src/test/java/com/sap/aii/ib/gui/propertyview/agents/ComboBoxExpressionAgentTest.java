/*
 * Checks that a combo box expression agent accepts a dropped element after its initial value has
 * been switched to an expression over a different container. It also checks that the resulting
 * value is bound to that new container and element. Two helpers build a one-element container and
 * an empty expression over a given container.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.extractor.Extractor;

/**
 * The combo box agent binds a property to an element of the container of the edited object.
 */
class ComboBoxExpressionAgentTest {

    /**
     * Holds exactly one element with the given name, so the test can fetch it back with
     * getElement.
     */
    private static Container container(String elementName) throws Exception {
        Container container = new Container();
        container.setElement(new ContainerElement(elementName));
        return container;
    }

    /**
     * The extractor is created from two empty strings and false, then tied to the given container.
     */
    private static Expression empty(Container container) throws Exception {
        return new Expression(Extractor.createExtractorCE("", "", false), container);
    }

    @Test
    void anElementOfTheContainerOfTheNewInitialValueCanBeDropped() throws Exception {
        // The agent starts on a container whose only element is "first"; the null and false
        // arguments are passed as they stand.
        ComboBoxExpressionAgent agent = new ComboBoxExpressionAgent(empty(container("first")), null, false);
        Container second = container("second");
        agent.setInitialValue(empty(second));

        // The dropped element comes from "second", not from the container the agent was built
        // with.
        agent.drop(second.getElement("second"));

        Expression value = (Expression) agent.getValue();
        // Same instance expected: the value must refer to the new container itself.
        assertSame(second, value.getRefContainer());
        assertEquals("second", value.getTargetElement().getName());
    }
}
